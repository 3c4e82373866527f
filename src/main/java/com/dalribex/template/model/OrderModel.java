/*
 * Pairs the order-list path with OrderBean. The constructor passes the callback, parameters and
 * request code unchanged to AbstractStrPostModel, and the inner parser, made new on each
 * createResult call, reads the reply's JSON text into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/getOrderList (the customer's orders, paged) and parses the reply as a OrderBean.
 */
public class OrderModel extends AbstractStrPostModel {

	public OrderModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/order/getOrderList";
	}

	@Override
	public ResponseParser createResult() {
		return new OrderParser();
	}

	private class OrderParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, OrderBean.class);
		}
	}
}
