package com.dalribex.template.adapter;

import android.content.Context;

import com.dalribex.template.bean.CouponListBean;

import java.util.List;

/**
 * The customer's valid coupons, bound like the coupon picker's rows but with nothing selected.
 */
public class ValidCouponAdapter extends CouponListAdapter {

    /**
     * This adds no behaviour; all binding comes from CouponListAdapter with the same arguments.
     */
    public ValidCouponAdapter(Context context, List<CouponListBean.DataEntity.ListEntity> data, int res) {
        super(context, data, res);
    }
}
