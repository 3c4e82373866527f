/*
 * Pairs the recharge path with OrderPayMentBean, the same reply type that OrderPayMentModel and
 * PayCompanyModel use. The callback, parameters and request code go unchanged to
 * AbstractStrPostModel, and the parser reads the reply's JSON into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Creates a recharge payment (paymentType 1 WeChat, 4 Alipay) and parses what the pay SDK is handed.
 */
public class MemberPayModel extends AbstractStrPostModel {

	public MemberPayModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/consumption/recharge";
	}

	@Override
	public ResponseParser createResult() {
		// A new parser is made on each call.
		return new PaymentParser();
	}

	private class PaymentParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, OrderPayMentBean.class);
		}
	}
}
