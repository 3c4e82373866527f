package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/orderReview (a review of an order) and parses the reply as a StatusBean.
 */
public class ReviewModel extends AbstractStrPostModel {

	public ReviewModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// This path posts a review; SetSelectOrderReviewModel reads the review back.
		return "/order/orderReview";
	}

	@Override
	public ResponseParser createResult() {
		// Only a StatusBean comes back, so there is no review data in the reply.
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, StatusBean.class);
		}
	}
}
