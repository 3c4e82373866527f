/*
 * Forwards its arguments to AbstractStrPostModel and supplies the advertisement-list path and a
 * parser whose parserData maps the reply to an AdveriseBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AdveriseBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Fetches the advertisements of one image type; parses the reply as an AdveriseBean.
 */
public class AdveriseModel extends AbstractStrPostModel {

	public AdveriseModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/advertisement/advertisementList";
	}

	@Override
	public ResponseParser createResult() {
		return new AdveriseParser();
	}

	private class AdveriseParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Which image type is fetched depends only on the caller's params, not on this class.
			return getBean(json, AdveriseBean.class);
		}
	}
}
