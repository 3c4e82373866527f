package com.dalribex.template.bean;

/**
 * A reply that carries only its code and message, and for some requests a plain string as data
 * (the SMS code that was sent).
 */
public class StatusBean {

    private String code;
    private String message;
    /**
     * Stays null when the reply has no data; only some requests fill it.
     */
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The reply's "data" string. */
    public String getDate() {
        return data;
    }
}
