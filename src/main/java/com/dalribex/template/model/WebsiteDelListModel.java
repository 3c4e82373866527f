package com.dalribex.template.model;

import com.dalribex.template.bean.WebsiteLetterDetailBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the message-detail endpoint (type 0 reads a message and marks it read, type 1 deletes it) and parses the reply as a WebsiteLetterDetailBean.
 */
public class WebsiteDelListModel extends AbstractStrPostModel {

	public WebsiteDelListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// The same path both reads a message and deletes it. Type 0 reads the message and marks it
		// read; type 1 deletes it.
		return "/message/detail";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is a WebsiteLetterDetailBean for both types.
		return new WebsiteLetterDetailBeanParser();
	}

	private class WebsiteLetterDetailBeanParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, WebsiteLetterDetailBean.class);
		}
	}

}
