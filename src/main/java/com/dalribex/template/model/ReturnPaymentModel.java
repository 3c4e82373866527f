/*
 * Pairs the request-cancel-member path with ReturnPaymentBean. The callback, parameters and
 * request code go unchanged to AbstractStrPostModel, and the inner parser reads the reply's JSON
 * text into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReturnPaymentBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Asks for the deposit back (the refund goes under review) and parses a ReturnPaymentBean.
 */
public class ReturnPaymentModel extends AbstractStrPostModel {

	public ReturnPaymentModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// The refund is asked for through the cancel-member path; this model uses no separate
		// refund path.
		return "/customer/requestCancelMember";
	}

	@Override
	public ResponseParser createResult() {
		return new ReturnPaymentParser();
	}

	private class ReturnPaymentParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, ReturnPaymentBean.class);
		}
	}
}
