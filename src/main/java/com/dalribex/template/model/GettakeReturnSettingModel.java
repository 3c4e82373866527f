package com.dalribex.template.model;

import com.dalribex.template.bean.GettakeReturnSettingBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /sysSetting/gettakeReturnSetting (whether photos are asked for at pickup and return) and parses the reply as a GettakeReturnSettingBean.
 */
public class GettakeReturnSettingModel extends AbstractStrPostModel {

	public GettakeReturnSettingModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/sysSetting/gettakeReturnSetting";
	}

	@Override
	public ResponseParser createResult() {
		return new GettakeReturnSettingParser();
	}

	private class GettakeReturnSettingParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Both switches, photos at pickup and at return, come in one GettakeReturnSettingBean;
			// the Object is cast back to it, so types must match.
			return getBean(json, GettakeReturnSettingBean.class);
		}
	}
}
