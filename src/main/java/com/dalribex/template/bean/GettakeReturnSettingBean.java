package com.dalribex.template.bean;

/**
 * Reply of the take/return photo setting: whether photos of the car are asked for at pickup
 * (iftakeImg) and at return (ifreturnImg), "1" yes and "0" no.
 */
public class GettakeReturnSettingBean {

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
         * Both flags are text; test them with "1".equals(...) so that an absent flag, left null,
         * counts as no.
         */
        private String iftakeImg;
        private String ifreturnImg;

        public String getIftakeImg() {
            return iftakeImg;
        }

        public String getIfreturnImg() {
            return ifreturnImg;
        }
    }
}
