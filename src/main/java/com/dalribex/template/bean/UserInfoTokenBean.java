/*
 * Reads the identity reply as a code, a message and one DataEntity. Every member is a getter, so
 * the class only carries values. DataEntity keeps the verification fields and the photo addresses
 * as strings. authMaterialList holds the extra materials, and each one is read through
 * AuthMaterialListBean.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /customer/identityMessage: the verification state ("0" not submitted, "1" verified,
 * "2" rejected, "3" under review), the submitted name, gender and ID number, the stored photos,
 * and the extra materials the server asks for.
 */
public class UserInfoTokenBean {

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

        private String name;
        private String gender;
        /**
         * Returned exactly as it arrives; this class neither checks nor masks the number.
         */
        private String idCardNo;
        private String identityApprove;
        private String auditStatus;
        private String driverLicenseImg;
        private String idCardImg;
        private String identityCardUrl;
        /**
         * Left null if it is never set, so a caller should expect null as well as an empty list.
         */
        private List<AuthMaterialListBean> authMaterialList;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getIdentityApprove() {
            return identityApprove;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getDriverLicenseImg() {
            return driverLicenseImg;
        }

        public String getIdCardImg() {
            return idCardImg;
        }

        public String getIdentityCardUrl() {
            return identityCardUrl;
        }

        public List<AuthMaterialListBean> getAuthMaterialList() {
            return authMaterialList;
        }

        /** An extra material: id 1 or 2 names its slot, ifrequired 1 makes it mandatory. */
        public static class AuthMaterialListBean {

            /**
             * These are ints, unlike the string fields around them. An int field that is never set
             * stays 0. A 0 id names neither slot 1 nor slot 2.
             */
            private int id;
            private String name;
            /**
             * An unset value stays 0, so the material then counts as not mandatory; only 1 makes
             * it required.
             */
            private int ifrequired;
            private String imgUrl;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getIfrequired() {
                return ifrequired;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
