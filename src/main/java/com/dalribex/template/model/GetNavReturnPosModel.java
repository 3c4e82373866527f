/*
 * Request model for the "/carRental/navReturnPositionNew" endpoint that turns the JSON reply into
 * a ReturnCarBean before passing it on to the callback.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReturnCarBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

public class GetNavReturnPosModel extends AbstractStrPostModel {

	public GetNavReturnPosModel(DataCallback callback, Object params,
			int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/carRental/navReturnPositionNew";
	}

	@Override
	public ResponseParser createResult() {
		return new ReturnCarParser();
	}

	/**
	 * Parser that maps the whole reply onto ReturnCarBean through getBean.
	 */
	private class ReturnCarParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			ReturnCarBean returnCarBean = getBean(json, ReturnCarBean.class);
			return returnCarBean;
		}
	}

}
