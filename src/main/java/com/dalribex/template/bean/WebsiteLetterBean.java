/*
 * Reads one page of site messages as a code and one DataEntity with the page size, the page number
 * and that page's messages. setReadstatus is the only setter here, so a message's read state can
 * be changed in memory after parsing.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /message/list: one page of the customer's site messages.
 */
public class WebsiteLetterBean {

    private String code;
    /**
     * message has no getter, so only code and data can be read from this reply.
     */
    private String message;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * pageSize and pageNub stay strings and must be parsed before they are used in any paging
         * arithmetic.
         */
        private String pageSize;
        private String pageNub;
        private List<ListEntity> list;

        public String getPageSize() {
            return pageSize;
        }

        public String getPageNub() {
            return pageNub;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One message; passed to the detail screen as an Intent extra.
         */
        public static class ListEntity implements Serializable {
            private String id;
            private String title;
            private String senddate;
            // 0：未读 1：已读
            private String readstatus;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSenddate() {
                return senddate;
            }

            public String getReadstatus() {
                return readstatus;
            }

            /**
             * Changes only this in-memory copy; nothing in this class reports the change to the
             * server.
             */
            public void setReadstatus(String readstatus) {
                this.readstatus = readstatus;
            }
        }
    }
}
