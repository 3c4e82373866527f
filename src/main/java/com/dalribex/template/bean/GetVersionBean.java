package com.dalribex.template.bean;

/**
 * Reply of /version/channelClient: the latest release for the client type, and the settings the
 * app keeps from it (hotline, cancel limit, deposit rules, review days).
 */
public class GetVersionBean {

    private String code;
    private String message;
    /**
     * data is null when the reply has no data object, so check code before reading it.
     */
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

        /**
         * versionCode is text; compare versions as numbers, since as text "9" sorts after "10".
         */
        private String versionCode;
        private String versionName;
        /**
         * isForced is text too; compare it with equals, never ==, and expect null when the key is
         * missing.
         */
        private String isForced;
        private String instruction;
        private String customerHotline;
        /**
         * cancelOrderCount and authenDay must be parsed before counting with them; an absent value
         * is null, not 0.
         */
        private String cancelOrderCount;
        private String ifApprovePassDeposit;
        private String depositText;
        private String authenDay;
        /**
         * Settings the screens read from the saved reply with UserSession.getConfigValue: the
         * paper invoice's free-postage amount, the deposit, and the addresses of the recharge
         * agreement, the user agreement and the user guide pages.
         */
        private String billAmount;
        private String deposit;
        private String rechargeProtocol;
        private String customerProtocol;
        private String customerGuide;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getIsForced() {
            return isForced;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getCustomerHotline() {
            return customerHotline;
        }

        public String getCancelOrderCount() {
            return cancelOrderCount;
        }

        public String getIfApprovePassDeposit() {
            return ifApprovePassDeposit;
        }

        public String getDepositText() {
            return depositText;
        }

        public String getAuthenDay() {
            return authenDay;
        }
    }
}
