/*
 * Hands the callback, params and request code to AbstractStrPostModel unchanged and overrides only
 * the endpoint path and the reply parser.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AccountDtails2Bean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the bill-detail-content endpoint (one account record) and parses an AccountDtails2Bean.
 */
public class AccountDetailsModel extends AbstractStrPostModel {

	public AccountDetailsModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// One record's content; AccountMoneyModel posts to /customer/billDetail for the list.
		return "/customer/billDetailContent";
	}

	@Override
	public ResponseParser createResult() {
		return new BillContentParser();
	}

	private class BillContentParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// The whole reply text goes through the inherited getBean.
			return getBean(json, AccountDtails2Bean.class);
		}
	}
}
