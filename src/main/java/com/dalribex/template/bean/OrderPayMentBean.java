/*
 * Carries a payment request's reply as a code, a message and one nested DataEntity. Every member
 * is a getter, so the class only hands out values, and a caller picks the fields its payment
 * channel needs. The WeChat fields (appid, partnerid, prepayid, noncestr, timestamp, wx_package,
 * sign) go together. amount, orderId and orderSn identify the order that is being paid for.
 */
package com.dalribex.template.bean;

/**
 * Reply of a payment request: what the WeChat or Alipay SDK is handed (for Alipay the whole order
 * string is in sign), or the UnionPay trade number tn.
 */
public class OrderPayMentBean {

    private String code;
    private String message;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;
        /**
         * Named wx_package rather than package, since package is a Java keyword and cannot name a
         * field.
         */
        private String wx_package;
        private String amount;
        private String orderId;
        private String orderSn;
        private String tn;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getWx_package() {
            return wx_package;
        }

        public String getAmount() {
            return amount;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getTn() {
            return tn;
        }
    }
}
