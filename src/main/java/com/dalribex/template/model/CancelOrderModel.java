/*
 * Forwards callback, params and request code to AbstractStrPostModel and overrides only the cancel
 * path and a parser yielding CancelOrderBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CancelOrderBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/orderCancel (cancelling an order) and parses the reply as a CancelOrderBean.
 */
public class CancelOrderModel extends AbstractStrPostModel {

	public CancelOrderModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/order/orderCancel";
	}

	@Override
	public ResponseParser createResult() {
		// Each call to createResult returns a new parser.
		return new CancelOrderParser();
	}

	private class CancelOrderParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, CancelOrderBean.class);
		}
	}
}
