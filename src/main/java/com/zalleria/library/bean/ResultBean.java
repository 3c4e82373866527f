/*
 * Holds a reply's code and message as strings, with plain getters and setters; both stay null
 * until they are set.
 */
package com.zalleria.library.bean;

/**
 * The code and message every reply carries.
 */
public class ResultBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
