package com.dalribex.template.bean;

/**
 * Reply of /order/orderCancel: the order's state afterwards and whether the waiting time is
 * charged (then the order goes on to payment).
 */
public class CancelOrderBean {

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

        /**
         * The order's state after the cancel, as a string code.
         */
        private String orderState;
        /** "1" when the cancelled order still has a waiting charge to pay. */
        private String isCharge;

        public String getOrderState() {
            return orderState;
        }

        public String getIsCharge() {
            return isCharge;
        }
    }
}
