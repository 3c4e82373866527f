package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /consumption/doPayment (paying an order (balance, WeChat, Alipay or UnionPay)) and parses the reply as a OrderPayMentBean.
 */
public class OrderPayMentModel extends AbstractStrPostModel {

	public OrderPayMentModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// This path handles balance, WeChat, Alipay and UnionPay payments. Company-account
		// payments use doPayment4Ent instead.
		return "/consumption/doPayment";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is an OrderPayMentBean, the same type MemberPayModel and PayCompanyModel
		// return.
		return new OrderPayMentParser();
	}

	private class OrderPayMentParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, OrderPayMentBean.class);
		}
	}
}
