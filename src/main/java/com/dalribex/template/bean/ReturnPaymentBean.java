package com.dalribex.template.bean;

/**
 * Reply of /customer/requestCancelMember (asking for the deposit back).
 */
public class ReturnPaymentBean {

    /**
     * Only code and message are kept from this reply.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
