/*
 * Pairs the modify-password path with the shared StatusBean reply type. The callback, parameters
 * and request code go unchanged to AbstractStrPostModel, and a new parser on each createResult
 * call reads the reply's JSON text into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Changes the password, given the old one; parses the reply as a StatusBean.
 */
public class UpdatePassWorldModel extends AbstractStrPostModel {

	public UpdatePassWorldModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customer/modifyPassword";
	}

	@Override
	public ResponseParser createResult() {
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, StatusBean.class);
		}
	}
}
