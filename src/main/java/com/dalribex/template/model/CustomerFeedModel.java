package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts a feedback (type "1") or a fault report (type "0") with its photos and parses the reply
 * as a StatusBean.
 */
public class CustomerFeedModel extends AbstractStrPostModel {

	public CustomerFeedModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customerFaultFeed/appearCustomerFaultFeed";
	}

	@Override
	public ResponseParser createResult() {
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Feedback and fault reports share this path and StatusBean; the type field in the
			// params is what tells them apart.
			return getBean(json, StatusBean.class);
		}
	}

}
