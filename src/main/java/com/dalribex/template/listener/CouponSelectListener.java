package com.dalribex.template.listener;

/**
 * Told of the coupon chosen for a payment: the price to pay with it (or "不使用优惠券"), the
 * coupon's display name and its id.
 */
public interface CouponSelectListener {

    /**
     * value is not always a number: it may be the no-coupon text.
     */
    void onCouponSelected(String value);

    void onCouponNameChanged(String couponName);

    void onCouponIdChanged(String couponId);
}
