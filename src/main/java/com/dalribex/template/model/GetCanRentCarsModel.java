/*
 * Pairs the rentable-cars path with a parser yielding CanRentCarsBean; the constructor forwards
 * callback, params and request code unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CanRentCarsBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /vehicle/canRentCarsNew (the city's rentable cars) and parses the reply as a CanRentCarsBean.
 */
public class GetCanRentCarsModel extends AbstractStrPostModel {

	public GetCanRentCarsModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// GetMapCarListModel posts to /vehicle/canRentCars2 and parses into a different bean.
		return "/vehicle/canRentCarsNew";
	}

	@Override
	public ResponseParser createResult() {
		return new CanRentCarsParser();
	}

	private class CanRentCarsParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, CanRentCarsBean.class);
		}
	}
}
