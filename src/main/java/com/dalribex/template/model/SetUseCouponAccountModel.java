/*
 * Pairs the coupon path with UseCouponAccountBean. The constructor passes the callback, parameters
 * and request code unchanged to AbstractStrPostModel, and the inner parser, made new on each
 * createResult call, reads the reply's JSON text into that bean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.UseCouponAccountBean;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;
import commonlibrary.model.AbstractStrPostModel;

/**
 * Posts to /order/anountRemoveCoupon (applying a coupon to an order) and parses the reply as a UseCouponAccountBean.
 */
public class SetUseCouponAccountModel extends AbstractStrPostModel {

	public SetUseCouponAccountModel(DataCallback callback, Object params, int requestCode) {
		super(callback, params, requestCode);
	}

	@Override
	public String getUrl() {
		// The path is kept exactly as written here.
		return "/order/anountRemoveCoupon";
	}

	@Override
	public ResponseParser createResult() {
		return new UseCouponAccountParser();
	}

	private class UseCouponAccountParser extends ResponseParser {

		@Override
		public Object parserData(String json) {
			return getBean(json, UseCouponAccountBean.class);
		}
	}
}
