package com.dalribex.template.bean;

/**
 * A member-state reply whose data is a number: 0 sends the home screen to the error handler.
 */
public class MemberActionBean {

    private String code;
    private String message;
    /**
     * An absent data reads 0, the same value that sends the home screen to the error handler.
     */
    private int data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
