/*
 * Pairs the invite-friends path with a parser that maps the reply to an InviteFriendsBean; the
 * constructor forwards its arguments unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.InviteFriendsBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the invite-friends endpoint (the customer's invitation code) and parses an InviteFriendsBean.
 */
public class InviteFriendsModel extends AbstractStrPostModel {

	public InviteFriendsModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customer/inviteFriends";
	}

	@Override
	public ResponseParser createResult() {
		// Each call to createResult returns a new parser, and the parser holds no state.
		return new InviteParser();
	}

	private class InviteParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, InviteFriendsBean.class);
		}
	}
}
