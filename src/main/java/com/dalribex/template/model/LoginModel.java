package com.dalribex.template.model;

import com.dalribex.template.bean.LoginBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Signs a customer in with the phone number and an SMS code or the password; parses the reply as a LoginBean.
 */
public class LoginModel extends AbstractStrPostModel {

	public LoginModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// One path serves both the SMS-code and the password sign-in. The params decide which one
		// is used.
		return "/customer/login";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is read as a LoginBean. The parser keeps no state between calls.
		return new LoginParser();
	}

	private class LoginParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, LoginBean.class);
		}
	}
}
