/*
 * Holds the invite reply as read-only fields with no setters, so they are filled only by
 * reflection when the reply is parsed. code gives the outcome and data the invitation and its
 * share text. Keys absent from the reply leave their fields null.
 */
package com.dalribex.template.bean;

/**
 * Reply of /customer/inviteFriends: the customer's invitation code and what the share carries.
 */
public class InviteFriendsBean {

    /**
     * The outcome code is text, so compare it with equals rather than ==, which compares
     * references.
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
        private String invocationCode;
        private String content;
        private String inviteTitle;
        private String inviteContent;
        private String inviteLogoImgUrl;
        private String h5Url;

        public String getInvocationCode() {
            return invocationCode;
        }

        public String getContent() {
            return content;
        }

        public String getInviteTitle() {
            return inviteTitle;
        }

        public String getInviteContent() {
            return inviteContent;
        }

        public String getInviteLogoImgUrl() {
            return inviteLogoImgUrl;
        }

        public String getH5Url() {
            return h5Url;
        }
    }
}
