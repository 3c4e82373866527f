package com.dalribex.template.bean;

/**
 * Reply of /carRental/isInParkinglot: on success, data is the parking lot whose return area
 * holds the car; otherwise the message says why the car cannot be returned there.
 */
public class IsInParkinglotBean {

    private String code;
    private String message;
    /**
     * data is null whenever the reply carries no object, so read getId only after code says
     * success.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
