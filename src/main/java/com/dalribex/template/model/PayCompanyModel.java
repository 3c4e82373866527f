package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /consumption/doPayment4Ent (paying an order from the company account) and parses the reply as a OrderPayMentBean.
 */
public class PayCompanyModel extends AbstractStrPostModel {

	public PayCompanyModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// Paying from the company account has its own path. The reply keeps the same
		// OrderPayMentBean shape as doPayment.
		return "/consumption/doPayment4Ent";
	}

	@Override
	public ResponseParser createResult() {
		// This parser is a separate copy of OrderPayMentModel's, and it reads the same bean.
		return new OrderPayMentParser();
	}

	private class OrderPayMentParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, OrderPayMentBean.class);
		}
	}
}
