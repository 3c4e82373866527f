package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of the customer guide list: each entry's title and the address of its page.
 */
public class CustomerGuideBean {

    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        /**
         * The entry's page address. CustomerGuideAdapter shows only the title, so the page has to
         * be taken from the data list.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
