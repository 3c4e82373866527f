/*
 * Holds the reply for a single account record. Beyond what a list entry has, it carries the order
 * id and the payment mode, and every field is read only through a getter.
 */
package com.dalribex.template.bean;

/**
 * Reply of /customer/billDetailContent: one account record.
 */
public class AccountDtails2Bean {

    private String code;
    /**
     * Only code and data are exposed; message stays unread here.
     */
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String payMoney;
        private int payType;
        private String payDate;
        private String orderId;
        private int payMode;
        private int isSuccess;

        public String getPayMoney() {
            return payMoney;
        }

        public int getPayType() {
            return payType;
        }

        public String getPayDate() {
            return payDate;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getPayMode() {
            return payMode;
        }

        public int getIsSuccess() {
            return isSuccess;
        }
    }
}
