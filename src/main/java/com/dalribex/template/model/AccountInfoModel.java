/*
 * Pairs the recharge-info path with a parser that maps the reply text to a RechargeBean; the
 * constructor only forwards its arguments.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.RechargeBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the recharge-info endpoint (balance and recharge presets) and parses a RechargeBean.
 */
public class AccountInfoModel extends AbstractStrPostModel {

	public AccountInfoModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/sysSetting/rechargeInfo";
	}

	@Override
	public ResponseParser createResult() {
		// Each createResult call builds a new parser, and the parser holds no state.
		return new RechargeParser();
	}

	private class RechargeParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, RechargeBean.class);
		}
	}
}
