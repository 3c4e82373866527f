package com.dalribex.template.bean;

/**
 * Reply of the image upload: the stored image's path relative to the image server.
 */
public class UploaderImageBean {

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
         * Relative only, so join it to the image server's base before use, e.g. base plus
         * "img/a.jpg".
         */
        private String relativePath;

        public String getRelativePath() {
            return relativePath;
        }
    }
}
