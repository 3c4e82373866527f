/*
 * Request model that posts to the same "/carRental/navReturnPositionNew" endpoint as
 * GetNavReturnPosModel but parses the reply into a GetReturnCarInfoParBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GetReturnCarInfoParBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

public class GetReturnAreaModel extends AbstractStrPostModel {

	public GetReturnAreaModel(DataCallback callback, Object params,
			int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/carRental/navReturnPositionNew";
	}

	@Override
	public ResponseParser createResult() {
		return new ReturnCarInfoParser();
	}

	/**
	 * Parser that maps the reply onto GetReturnCarInfoParBean, so callers of this model receive
	 * that type.
	 */
	private class ReturnCarInfoParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			GetReturnCarInfoParBean bean = getBean(json,
					GetReturnCarInfoParBean.class);
			return bean;
		}

	}

}
