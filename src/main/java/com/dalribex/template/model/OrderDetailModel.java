/*
 * Pairs the order-detail path with OrderDetailBean. SetOrderDetailNewModel posts to the same path
 * but reads the reply into OrderDetailNewBean, so the two differ only in the bean. The callback,
 * parameters and request code go unchanged to AbstractStrPostModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderDetailBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/getOrderDetail (one order's details) and parses the reply as a OrderDetailBean.
 */
public class OrderDetailModel extends AbstractStrPostModel {

	public OrderDetailModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/order/getOrderDetail";
	}

	@Override
	public ResponseParser createResult() {
		return new OrderDetailParser();
	}

	private class OrderDetailParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, OrderDetailBean.class);
		}
	}
}
