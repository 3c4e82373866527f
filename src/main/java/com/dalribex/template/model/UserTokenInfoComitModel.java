package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts the verification form (name, gender, ID number, photo paths) to /customer/updateIdentityMessage; the reply is a StatusBean.
 */
public class UserTokenInfoComitModel extends AbstractStrPostModel {

	public UserTokenInfoComitModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// Only photo paths are sent here, not images. Those paths come from earlier image uploads.
		return "/customer/updateIdentityMessage";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is a bare StatusBean.
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, StatusBean.class);
		}
	}

}
