package com.dalribex.template.bean;

/**
 * The sign-in reply: the customer's id, the session token and the phone number signed in with.
 */
public class LoginBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Each field is null when the reply leaves it out; check code before storing customerId and
     * token.
     */
    public static class DataBean {

        private String customerId;
        private String token;
        private String userName;

        public String getCustomerId() {
            return customerId;
        }

        public String getToken() {
            return token;
        }

        public String getUserName() {
            return userName;
        }
    }
}
