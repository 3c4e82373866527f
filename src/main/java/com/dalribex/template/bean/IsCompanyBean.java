package com.dalribex.template.bean;

/**
 * Reply of /customer/isCompanyCustomer: whether the customer books on a company's account.
 */
public class IsCompanyBean {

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

    public static class DataBean {

        /** "1" for a company customer, "0" otherwise. */
        private String isCompanyCustomer;
        private String companyName;

        /**
         * Test with "1".equals(...) so that a missing flag, left null, reads as not a company
         * customer.
         */
        public String getIsCompanyCustomer() {
            return isCompanyCustomer;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
