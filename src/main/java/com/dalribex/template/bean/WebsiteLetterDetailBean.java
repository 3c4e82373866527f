/*
 * Reads the message detail reply as a code, a message and a DataEntity. Even one message is
 * wrapped in DataEntity's list, so a caller takes its title and content entries from getList.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /message/detail: the message that was read (or deleted).
 */
public class WebsiteLetterDetailBean {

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
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
