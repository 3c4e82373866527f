/*
 * Pairs the read-all messages path with DelWebsiteBean. The constructor passes the callback,
 * parameters and request code unchanged to AbstractStrPostModel, and the inner parser, made new on
 * each createResult call, reads the reply's JSON text into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.DelWebsiteBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the mark-all-read endpoint and parses the reply as a DelWebsiteBean.
 */
public class WebsiteReadListModel extends AbstractStrPostModel {

	public WebsiteReadListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/message/readAll";
	}

	@Override
	public ResponseParser createResult() {
		return new DelWebsiteBeanParser();
	}

	private class DelWebsiteBeanParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, DelWebsiteBean.class);
		}
	}

}
