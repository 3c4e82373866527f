package com.dalribex.template.bean;

/**
 * Reply of /message/readAll: only its code is read.
 */
public class DelWebsiteBean {

    private String code;
    /**
     * message is parsed but has no getter.
     */
    private String message;

    public String getCode() {
        return code;
    }
}
