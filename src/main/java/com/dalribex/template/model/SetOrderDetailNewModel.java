/*
 * Posts to the same path as OrderDetailModel and differs from it only in reading the reply into
 * OrderDetailNewBean instead of OrderDetailBean. The callback, parameters and request code go
 * unchanged to AbstractStrPostModel, and a new parser is made on each createResult call.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderDetailNewBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/getOrderDetail (one order's details, read as numbers) and parses the reply as a OrderDetailNewBean.
 */
public class SetOrderDetailNewModel extends AbstractStrPostModel {

	public SetOrderDetailNewModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/order/getOrderDetail";
	}

	@Override
	public ResponseParser createResult() {
		return new OrderDetailNewParser();
	}

	private class OrderDetailNewParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, OrderDetailNewBean.class);
		}
	}
}
