package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The advertisement list of one image type (start page, home pop-up, fee rules page).
 */
public class AdveriseBean {

    /**
     * message has no getter, so only code and data can be read.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The adverts sit in data.list, one level below data itself.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** One advertisement; passed to the advert screens as an extra. */
        public static class ListBean implements Serializable {

            /**
             * Only these two strings make up the Serializable advert that travels as an extra.
             */
            private String androidImgUrl;
            /** The page a tap on the advert opens. */
            private String linkUrl;

            public String getAndroidImgUrl() {
                return androidImgUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }
        }
    }
}
