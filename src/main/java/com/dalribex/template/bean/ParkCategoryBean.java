package com.dalribex.template.bean;

/**
 * A reply listing a park's categories, as the home map reads it: only its code.
 */
public class ParkCategoryBean {

    private String code;
    private String message;

    /**
     * Only the code is kept from this reply, not the category list.
     */
    public String getCode() {
        return code;
    }
}
