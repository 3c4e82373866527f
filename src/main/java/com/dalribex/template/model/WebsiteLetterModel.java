package com.dalribex.template.model;

import com.dalribex.template.bean.WebsiteLetterBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the message-list endpoint and parses the reply as a WebsiteLetterBean (one page of the customer's messages).
 */
public class WebsiteLetterModel extends AbstractStrPostModel {

	public WebsiteLetterModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// Returns one page of the customer's messages. The page is chosen by the params.
		return "/message/list";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is read as a WebsiteLetterBean. The parser holds no state.
		return new WebsiteLetterBeanParser();
	}

	private class WebsiteLetterBeanParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, WebsiteLetterBean.class);
		}
	}

}
