/*
 * Supplies the city-lookup path and a parser yielding GpsCityBean; the constructor passes
 * callback, params and request code straight to the base class.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GpsCityBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts the coordinates to the city lookup and parses the reply as a GpsCityBean.
 */
public class GpsModel extends AbstractStrPostModel {

	public GpsModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/city/gpsCity";
	}

	@Override
	public ResponseParser createResult() {
		return new Parser();
	}

	private class Parser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// The whole reply goes through the inherited getBean.
			return getBean(json, GpsCityBean.class);
		}
	}

}
