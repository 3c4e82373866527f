package com.dalribex.template.model;

import com.dalribex.template.bean.OpenParkBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts a city and a point to the nearby-parks search and parses the reply as an OpenParkBean.
 */
public class GetRecomondCarListModel extends AbstractStrPostModel {

	public GetRecomondCarListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/carRental/findParksByLnglat";
	}

	@Override
	public ResponseParser createResult() {
		return new Parser();
	}

	private class Parser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// The nearby-parks reply is an OpenParkBean, named unlike this model; the callback
			// casts data back to that type.
			return getBean(json, OpenParkBean.class);
		}
	}

}
