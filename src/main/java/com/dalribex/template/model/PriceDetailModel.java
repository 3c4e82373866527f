package com.dalribex.template.model;

import com.dalribex.template.bean.PriceDetailBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/getPriceDetail (the lines of an order's price) and parses the reply as a PriceDetailBean.
 */
public class PriceDetailModel extends AbstractStrPostModel {

	public PriceDetailModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// This path returns the lines that make up an order's price.
		return "/order/getPriceDetail";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is read as a PriceDetailBean. The parser holds no state.
		return new PriceDetailParser();
	}

	private class PriceDetailParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, PriceDetailBean.class);
		}
	}
}
