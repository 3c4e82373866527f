/*
 * Pairs the invoice-history path with its reply type. The callback, parameters and request code go
 * unchanged to AbstractStrPostModel, and the reply's JSON text is read into an InvoiceListBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.InvoiceListBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Asks for a page of the invoices the customer applied for, as an InvoiceListBean.
 */
public class InvoiceListModel extends AbstractStrPostModel {

	public InvoiceListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customerInvoice/invoiceHisDetail";
	}

	@Override
	public ResponseParser createResult() {
		// Returns a new parser on each call, and that parser keeps no state of its own.
		return new InvoiceListParser();
	}

	private class InvoiceListParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, InvoiceListBean.class);
		}
	}

}
