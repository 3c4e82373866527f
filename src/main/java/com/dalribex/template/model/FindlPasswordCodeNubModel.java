package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Sets a new password with the SMS code sent to the phone; parses the reply as a StatusBean.
 */
public class FindlPasswordCodeNubModel extends AbstractStrPostModel {

	public FindlPasswordCodeNubModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customer/findVerifyPassword";
	}

	@Override
	public ResponseParser createResult() {
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// The password reset reply is only a StatusBean; the callback casts data back to it,
			// and a wrong type fails at run time.
			return getBean(json, StatusBean.class);
		}
	}
}
