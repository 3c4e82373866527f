package com.dalribex.template.bean;

/**
 * The photos sent with a feedback or fault report: the uploaded images' paths by slot, sent as
 * the JSON {"pic1":...,"pic2":...,"pic3":...} (empty slots left out).
 */
public class CarBean {

    private String pic1;
    private String pic2;
    private String pic3;

    /**
     * Only slot 1 has a getter; slots 2 and 3 can only be set.
     */
    public String getPic1() {
        return pic1;
    }

    /** Puts a path into slot 1, 2 or 3. */
    public void setPic(String path, int slot) {
        // A slot outside 1 to 3 is ignored, so a fourth photo is dropped without any error.
        if (slot == 1) {
            pic1 = path;
        } else if (slot == 2) {
            pic2 = path;
        } else if (slot == 3) {
            pic3 = path;
        }
    }
}
