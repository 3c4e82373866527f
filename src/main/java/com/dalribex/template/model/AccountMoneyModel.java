/*
 * Sends whatever params the caller built to the bill-detail path and maps the reply to an
 * AccountDetailsBean through the inherited getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AccountDetailsBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the bill-detail endpoint (a page of account records) and parses an AccountDetailsBean.
 */
public class AccountMoneyModel extends AbstractStrPostModel {

	public AccountMoneyModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// The list of records; AccountDetailsModel posts to /customer/billDetailContent for one
		// record.
		return "/customer/billDetail";
	}

	@Override
	public ResponseParser createResult() {
		return new BillParser();
	}

	private class BillParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, AccountDetailsBean.class);
		}
	}
}
