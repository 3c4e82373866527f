/*
 * Pairs the find-user path with MemberUserInfoBean. The constructor passes the callback,
 * parameters and request code through to AbstractStrPostModel unchanged, and the inner parser
 * reads the reply's JSON text into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.MemberUserInfoBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /customer/findUser and parses the member's profile into a MemberUserInfoBean.
 */
public class MemberManagermentModel extends AbstractStrPostModel {

	public MemberManagermentModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// This is a relative path; no host is given here.
		return "/customer/findUser";
	}

	@Override
	public ResponseParser createResult() {
		return new UserInfoParser();
	}

	private class UserInfoParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, MemberUserInfoBean.class);
		}
	}

}
