package com.dalribex.template.bean;

/**
 * Reply of /coupon/exchange and /coupon/exchageWithoutCoupon; data "" or "1" means a coupon was
 * granted.
 */
public class CouponStatusBean {

    private String code;
    private String message;
    /**
     * A plain string, not an object; both "" and "1" count as a coupon granted.
     */
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
