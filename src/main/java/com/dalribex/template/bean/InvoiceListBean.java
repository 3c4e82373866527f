package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /customerInvoice/invoiceHisDetail: one page of the invoices the customer applied for,
 * newest first.
 */
public class InvoiceListBean {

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

        private int pageNumber;
        private int pageSize;
        /**
         * list is null, not empty, when the reply has no list; check it before iterating.
         */
        private List<ListEntity> list;

        public int getPageNumber() {
            return pageNumber;
        }

        public int getPageSize() {
            return pageSize;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /** One invoice; handed to the detail screen in an Intent, so Serializable. */
        public static class ListEntity implements Serializable {

            /**
             * Every field is a String, so the whole object serializes. A new field of a type that
             * is not Serializable would make passing it in an Intent fail at runtime. The class is
             * static, so no DataEntity is carried along with it.
             */
            private String money;
            /** The invoice title. */
            private String inname;
            /** "0" applied for, "1" issued, "2" rejected. */
            private String isopen;
            /** When it was applied for, milliseconds since 1970. */
            private String openDate;
            /** The email address (electronic) or the delivery address (paper). */
            private String address;
            private String mobile;
            private String postalCode;
            private String contacts;
            /** "1" electronic, "0" paper. */
            private String openInvoiceType;
            private String invioceContent;

            public String getMoney() {
                return money;
            }

            public String getInname() {
                return inname;
            }

            /**
             * Compare isopen with equals against "0", "1" or "2"; a null value matches none of
             * them.
             */
            public String getIsopen() {
                return isopen;
            }

            public String getOpenDate() {
                return openDate;
            }

            public String getAddress() {
                return address;
            }

            public String getMobile() {
                return mobile;
            }

            public String getPostalCode() {
                return postalCode;
            }

            public String getContacts() {
                return contacts;
            }

            public String getOpenInvoiceType() {
                return openInvoiceType;
            }

            public String getInvioceContent() {
                return invioceContent;
            }
        }
    }
}
