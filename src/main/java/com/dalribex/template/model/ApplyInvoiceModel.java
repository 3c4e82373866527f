package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts an invoice application (electronic or paper) for the chosen orders; the reply is a StatusBean.
 */
public class ApplyInvoiceModel extends AbstractStrPostModel {

	public ApplyInvoiceModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/customerInvoice/invoiceAdd";
	}

	@Override
	public ResponseParser createResult() {
		return new ApplyInvoiceParser();
	}

	private class ApplyInvoiceParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Read as StatusBean, the same type CustomerFeedModel and DoOpBleModel parse; the
			// callback casts data back to it.
			return getBean(json, StatusBean.class);
		}
	}

}
