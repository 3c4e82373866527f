/*
 * Forwards its arguments to the base class and supplies the parking-lot path and a parser that
 * maps the reply to a FindParkinglotNewBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.FindParkinglotNewBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts a city id to the parking-lot list and parses the reply as a FindParkinglotNewBean.
 */
public class FindParkinglotNewModel extends AbstractStrPostModel {

	public FindParkinglotNewModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/carRental/findParkinglotNew";
	}

	@Override
	public ResponseParser createResult() {
		// Each call to createResult returns a new parser with no state of its own.
		return new Parser();
	}

	private class Parser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, FindParkinglotNewBean.class);
		}
	}

}
