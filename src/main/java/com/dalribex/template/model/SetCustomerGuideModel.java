/*
 * Pairs the customer-guide list path with CustomerGuideBean. The constructor passes the callback,
 * parameters and request code unchanged to AbstractStrPostModel, and a fresh inner parser from
 * each createResult call reads the reply's JSON text into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CustomerGuideBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the customer-guide list endpoint and parses the reply as a CustomerGuideBean.
 */
public class SetCustomerGuideModel extends AbstractStrPostModel {

	public SetCustomerGuideModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/sysGuide/customerGuideList";
	}

	@Override
	public ResponseParser createResult() {
		return new CustomerGuideParser();
	}

	private class CustomerGuideParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, CustomerGuideBean.class);
		}
	}

}
