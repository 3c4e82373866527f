package com.dalribex.template.bean;

/**
 * Reply of /interface/weekorder/reletWeekOrder: the order that continues the renewed weekly order.
 */
public class ReletWeekOrderBean {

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
         * Id of the order that carries the renewal on; data may be null, so check the code first.
         */
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
