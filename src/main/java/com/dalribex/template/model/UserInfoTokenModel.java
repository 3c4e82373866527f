/*
 * Pairs the identity-message path with UserInfoTokenBean. UserTokenInfoComitModel posts the
 * verification form back to /customer/updateIdentityMessage and gets only a StatusBean. The
 * callback, parameters and request code go unchanged to AbstractStrPostModel, and the parser reads
 * the reply's JSON into this bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.UserInfoTokenBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /customer/identityMessage and parses the verification state and stored photos into a UserInfoTokenBean.
 */
public class UserInfoTokenModel extends AbstractStrPostModel {

	public UserInfoTokenModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customer/identityMessage";
	}

	@Override
	public ResponseParser createResult() {
		return new IdentityParser();
	}

	private class IdentityParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, UserInfoTokenBean.class);
		}
	}

}
