package com.dalribex.template.bean;

/**
 * The answer to a command sent to the order's car (unlock, lock, find, return).
 */
public class ControlOrderCarBean {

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

        /** "1" when the command ended the order. */
        private String orderFinish;

        public String getOrderFinish() {
            return orderFinish;
        }
    }
}
