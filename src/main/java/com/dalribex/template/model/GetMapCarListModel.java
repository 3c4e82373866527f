package com.dalribex.template.model;

import com.dalribex.template.bean.GetMapCarListBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /vehicle/canRentCars2 (a city's parks and rentable cars as map points) and parses the reply as a GetMapCarListBean.
 */
public class GetMapCarListModel extends AbstractStrPostModel {

	public GetMapCarListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/vehicle/canRentCars2";
	}

	@Override
	public ResponseParser createResult() {
		return new Parser();
	}

	private class Parser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Parks and cars arrive together as map points in one GetMapCarListBean, which the
			// callback casts the Object back to.
			return getBean(json, GetMapCarListBean.class);
		}
	}
}
