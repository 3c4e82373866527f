package com.dalribex.template.model;

import com.dalribex.template.bean.ControlOrderCarBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /operation/lock (a command to the order's car) and parses the reply as a ControlOrderCarBean.
 */
public class ControlOrderCarModel extends AbstractStrPostModel {

	public ControlOrderCarModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/operation/lock";
	}

	@Override
	public ResponseParser createResult() {
		return new ControlOrderCarParser();
	}

	private class ControlOrderCarParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Returned as Object and cast back to ControlOrderCarBean; getBean is handed the class
			// here, so both sides must name one type.
			return getBean(json, ControlOrderCarBean.class);
		}
	}
}
