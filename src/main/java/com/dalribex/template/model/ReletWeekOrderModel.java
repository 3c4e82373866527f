/*
 * Pairs the weekly-order renewal path, which begins with /interface rather than a top-level
 * section, with ReletWeekOrderBean. The callback, parameters and request code go unchanged to
 * AbstractStrPostModel, and a new parser on each createResult call reads the reply's JSON into
 * that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReletWeekOrderBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /interface/weekorder/reletWeekOrder (renewing a weekly order) and parses the reply as a ReletWeekOrderBean.
 */
public class ReletWeekOrderModel extends AbstractStrPostModel {

	public ReletWeekOrderModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/interface/weekorder/reletWeekOrder";
	}

	@Override
	public ResponseParser createResult() {
		return new ReletWeekOrderParser();
	}

	private class ReletWeekOrderParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, ReletWeekOrderBean.class);
		}
	}
}
