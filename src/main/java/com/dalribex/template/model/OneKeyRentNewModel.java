package com.dalribex.template.model;

import com.dalribex.template.bean.GetCanCarListBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /vehicle/oneKeyRentNew (the cars offered for booking (one car by id, a park's, or the nearest)) and parses the reply as a GetCanCarListBean.
 */
public class OneKeyRentNewModel extends AbstractStrPostModel {

	public OneKeyRentNewModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// One path covers three lookups: one car by id, a park's cars, or the nearest cars. The
		// params choose which.
		return "/vehicle/oneKeyRentNew";
	}

	@Override
	public ResponseParser createResult() {
		// The reply is a GetCanCarListBean, even when only one car is asked for.
		return new GetCanCarListParser();
	}

	private class GetCanCarListParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, GetCanCarListBean.class);
		}
	}
}
