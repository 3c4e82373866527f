/*
 * Pairs the select-order-review path with SelectOrderReviewBean. ReviewModel posts to a sibling
 * path under /order and gets only a StatusBean back, while this model's reply is parsed into a
 * bean of its own. The callback, parameters and request code go unchanged to AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.SelectOrderReviewBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/selectOrderReview (an order's review) and parses the reply as a SelectOrderReviewBean.
 */
public class SetSelectOrderReviewModel extends AbstractStrPostModel {

	public SetSelectOrderReviewModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/order/selectOrderReview";
	}

	@Override
	public ResponseParser createResult() {
		return new SelectOrderReviewParser();
	}

	private class SelectOrderReviewParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, SelectOrderReviewBean.class);
		}
	}
}
