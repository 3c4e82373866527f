package com.dalribex.template.bean;

/**
 * Reply of /order/anountRemoveCoupon: data is the amount left to pay once the coupon is taken off.
 */
public class UseCouponAccountBean {

    private String code;
    private String message;
    /**
     * The amount left as text, e.g. "20" when 30 is due and the coupon takes 10.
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
