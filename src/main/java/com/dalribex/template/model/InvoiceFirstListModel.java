package com.dalribex.template.model;

import com.dalribex.template.bean.InvoiceNewListBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Asks for a page of the customer's paid orders that have no invoice yet, as an InvoiceNewListBean.
 */
public class InvoiceFirstListModel extends AbstractStrPostModel {

	public InvoiceFirstListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// InvoiceFragment signs its token over this same path, so the two strings must change
		// together.
		return "/customerInvoice/invoiceQuery";
	}

	@Override
	public ResponseParser createResult() {
		return new InvoiceFirstListParser();
	}

	private class InvoiceFirstListParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// InvoiceFragment casts the delivered data straight to InvoiceNewListBean.
			return getBean(json, InvoiceNewListBean.class);
		}
	}

}
