package com.dalribex.template.bean;

/**
 * The /city/gpsCity reply: the city that holds the given coordinates (code 10006 when no city
 * the service runs in holds them).
 */
public class GpsCityBean {

    private String code;
    private String message;
    /**
     * data stays null when the reply carries none, so check code before reading id or showname.
     */
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String id;
        private String showname;

        public String getId() {
            return id;
        }

        public String getShowname() {
            return showname;
        }
    }
}
