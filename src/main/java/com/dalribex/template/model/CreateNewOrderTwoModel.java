package com.dalribex.template.model;

import com.dalribex.template.bean.CreateNewOrderTwoBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/submitNewOrder (a new order for the chosen car) and parses the reply as a CreateNewOrderTwoBean.
 */
public class CreateNewOrderTwoModel extends AbstractStrPostModel {

	public CreateNewOrderTwoModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/order/submitNewOrder";
	}

	@Override
	public ResponseParser createResult() {
		return new CreateNewOrderTwoParser();
	}

	private class CreateNewOrderTwoParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// The new order's reply is read as CreateNewOrderTwoBean; the callback casts the
			// Object back to it, and a mismatch surfaces only as ClassCastException.
			return getBean(json, CreateNewOrderTwoBean.class);
		}
	}
}
