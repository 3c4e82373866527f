package com.dalribex.template.model;

import com.dalribex.template.bean.GetCityCarInfoParBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /carRental/findParkinglot2 (the return areas of a city's parks) and parses the reply as a GetCityCarInfoParBean.
 */
public class GetCityCarInfoModel extends AbstractStrPostModel {

	public GetCityCarInfoModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/carRental/findParkinglot2";
	}

	@Override
	public ResponseParser createResult() {
		return new Parser();
	}

	private class Parser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Read as GetCityCarInfoParBean, not FindParkinglotNewBean, though both models use
			// carRental parking-lot paths; the callback casts to this type.
			return getBean(json, GetCityCarInfoParBean.class);
		}
	}
}
