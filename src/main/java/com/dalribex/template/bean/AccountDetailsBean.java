/*
 * Holds one reply of the account record list: a code and a list of records. Each record has its
 * id, amount, date, type and success flag exactly as the server sent them.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /customer/billDetail: one page of the customer's account records.
 */
public class AccountDetailsBean {

    private String code;
    /**
     * Has no getter, so the server's message is never read through this class.
     */
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String payMoney;
        private String payDate;
        private int payType;
        private int isSuccess;

        public String getId() {
            return id;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public String getPayDate() {
            return payDate;
        }

        public int getPayType() {
            return payType;
        }

        public int getIsSuccess() {
            return isSuccess;
        }
    }
}
