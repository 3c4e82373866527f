/*
 * Holds the findUser reply as read-only fields filled when the reply is parsed: code and message
 * give the outcome, data the profile. All profile values but memberType are text, so screens parse
 * them before any arithmetic.
 */
package com.dalribex.template.bean;

/**
 * Reply of /customer/findUser: the member's profile (avatar path, phone, invitation code,
 * verification state, deposit type, balance, unread message count).
 */
public class MemberUserInfoBean {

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

        private String imgpath;
        private String invitationcode;
        private String mobile;
        private String account;
        private String identityapprove;
        /**
         * The one int: an absent key reads as 0 and cannot be told from a real 0, while the text
         * fields read null.
         */
        private int memberType;
        private String isCompany;
        /**
         * The unread count and the balance come as text, so run Integer.parseInt or
         * Double.parseDouble on them before counting or adding; a null or empty value throws.
         */
        private String messagesize;
        private String remainmoney;

        public String getImgpath() {
            return imgpath;
        }

        public String getInvitationcode() {
            return invitationcode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAccount() {
            return account;
        }

        public String getIdentityapprove() {
            return identityapprove;
        }

        public int getMemberType() {
            return memberType;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public String getMessagesize() {
            return messagesize;
        }

        public String getRemainmoney() {
            return remainmoney;
        }
    }
}
