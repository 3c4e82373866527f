/*
 * Pairs the coupon-history path with a parser yielding CouponListBean; the constructor forwards
 * callback, params and request code unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponListBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to the coupon-history endpoint (used and expired coupons, paged) and parses a CouponListBean.
 */
public class CouponHistoryListModel extends AbstractStrPostModel {

	public CouponHistoryListModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		return "/coupon/historyCoupon";
	}

	@Override
	public ResponseParser createResult() {
		return new CouponListParser();
	}

	private class CouponListParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			// Same bean type as CouponCountListModel, so callers can read valid and past coupons
			// the same way.
			return getBean(json, CouponListBean.class);
		}
	}
}
