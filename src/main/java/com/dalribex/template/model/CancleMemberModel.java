/*
 * Supplies the refund-withdrawal path and a parser mapping the reply to a StatusBean; the
 * constructor forwards its arguments unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Withdraws a deposit refund request and parses a StatusBean.
 */
public class CancleMemberModel extends AbstractStrPostModel {

	public CancleMemberModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customer/cancelRequestMember";
	}

	@Override
	public ResponseParser createResult() {
		return new StatusParser();
	}

	private class StatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// StatusBean is also the reply type of DoOpBleModel and ApplyInvoiceModel.
			return getBean(json, StatusBean.class);
		}
	}
}
