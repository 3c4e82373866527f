/*
 * Pairs the deposit-payment path with a parser that maps the reply to an OrderPayMentBean; the
 * constructor passes its arguments straight to the base class.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Creates a deposit payment (paymentType 1 WeChat, 4 Alipay) and parses what the pay SDK is handed.
 */
public class BondPayModel extends AbstractStrPostModel {

	public BondPayModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/consumption/payDeposit";
	}

	@Override
	public ResponseParser createResult() {
		return new PaymentParser();
	}

	private class PaymentParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// The deposit reply is read with the same bean type as an order payment.
			return getBean(json, OrderPayMentBean.class);
		}
	}
}
