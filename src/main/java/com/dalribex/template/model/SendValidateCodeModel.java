package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Asks the server to send an SMS code to a phone number; parses the reply as a StatusBean.
 */
public class SendValidateCodeModel extends AbstractStrPostModel {

	public SendValidateCodeModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// The same path sends the code for sign-in. It only sends the code and checks nothing.
		return "/customer/sendValidateCode";
	}

	@Override
	public ResponseParser createResult() {
		// Only a StatusBean comes back; the reply never contains the code.
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, StatusBean.class);
		}
	}
}
