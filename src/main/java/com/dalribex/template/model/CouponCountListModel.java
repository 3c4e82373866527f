/*
 * Forwards its arguments to the base class and pairs the coupon-list path with a parser yielding
 * CouponListBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponListBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the coupon-list endpoint (the customer's valid coupons, paged) and parses a CouponListBean.
 */
public class CouponCountListModel extends AbstractStrPostModel {

	public CouponCountListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// CouponHistoryListModel parses its replies into the same CouponListBean, so both lists
		// can be read the same way.
		return "/coupon/listV230";
	}

	@Override
	public ResponseParser createResult() {
		return new CouponListParser();
	}

	private class CouponListParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, CouponListBean.class);
		}
	}
}
