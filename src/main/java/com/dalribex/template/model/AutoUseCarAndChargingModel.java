/*
 * Supplies only the endpoint path and a parser; the constructor forwards callback, params and
 * request code unchanged, and parserData maps the reply through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AutoUseCarAndChargingBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/autoUseCarAndCharging (a booked order's car and waiting clock) and parses the reply as a AutoUseCarAndChargingBean.
 */
public class AutoUseCarAndChargingModel extends AbstractStrPostModel {

	public AutoUseCarAndChargingModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/order/autoUseCarAndCharging";
	}

	@Override
	public ResponseParser createResult() {
		// Each call to createResult returns a new parser.
		return new AutoUseCarAndChargingParser();
	}

	private class AutoUseCarAndChargingParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, AutoUseCarAndChargingBean.class);
		}
	}
}
