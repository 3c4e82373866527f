package com.dalribex.template.model;

import com.dalribex.template.bean.GetCanCarListBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /vehicle/canRentCarList2 (the cars offered for booking: one car by id, a park's cars, or the city's nearest) and parses the reply as a GetCanCarListBean.
 */
public class GetCanCarListModel extends AbstractStrPostModel {

	public GetCanCarListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/vehicle/canRentCarList2";
	}

	@Override
	public ResponseParser createResult() {
		return new Parser();
	}

	private class Parser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// One car, a park's cars or the city's nearest all come back as GetCanCarListBean; the
			// params, not this class, pick which.
			return getBean(json, GetCanCarListBean.class);
		}
	}
}
