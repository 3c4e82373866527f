/*
 * Supplies the path for codes without a coupon and a parser yielding CouponStatusBean; the
 * constructor forwards its arguments unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponStatusBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Redeems a promoter code that carries no coupon and parses a CouponStatusBean.
 */
public class ExchangeWithoutCouponModel extends AbstractStrPostModel {

	public ExchangeWithoutCouponModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/coupon/exchageWithoutCoupon";
	}

	@Override
	public ResponseParser createResult() {
		return new CouponStatusParser();
	}

	private class CouponStatusParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Same bean as ExchangeCouponModel, so one reply handler can serve both kinds of code.
			return getBean(json, CouponStatusBean.class);
		}
	}
}
