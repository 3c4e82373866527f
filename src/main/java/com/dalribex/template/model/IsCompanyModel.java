package com.dalribex.template.model;

import com.dalribex.template.bean.IsCompanyBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /customer/isCompanyCustomer (whether the customer is a company customer) and parses the reply as a IsCompanyBean.
 */
public class IsCompanyModel extends AbstractStrPostModel {

	public IsCompanyModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// Whether the customer is a company customer. PayCompanyModel, which pays from the company
		// account, posts to a different path.
		return "/customer/isCompanyCustomer";
	}

	@Override
	public ResponseParser createResult() {
		// The parser holds no state; each call to createResult builds a fresh one.
		return new IsCompanyParser();
	}

	private class IsCompanyParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, IsCompanyBean.class);
		}
	}
}
