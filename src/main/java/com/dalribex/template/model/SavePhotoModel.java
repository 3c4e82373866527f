/*
 * Pairs the save-head-image path with StatusBean, the shared reply type that ReviewModel and
 * SendValidateCodeModel also use. The callback, parameters and request code go unchanged to
 * AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts the uploaded avatar's path to /customer/saveHeadImg; the reply is a StatusBean.
 */
public class SavePhotoModel extends AbstractStrPostModel {

	public SavePhotoModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customer/saveHeadImg";
	}

	@Override
	public ResponseParser createResult() {
		// Each call makes a new parser that reads the reply's JSON into a StatusBean.
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, StatusBean.class);
		}
	}

}
