/*
 * Holds the recharge reply as a code and one DataBean with the balance and a list of presets. The
 * getters only read the fields, and message has no getter.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /sysSetting/rechargeInfo: the customer's balance and the recharge presets (amount rec,
 * bonus pre).
 */
public class RechargeBean {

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
        /**
         * Kept as the string that was received, so a caller must parse it before doing any
         * arithmetic on the balance.
         */
        private String remainMoney;
        private List<RechargePresentListBean> rechargePresentList;

        public String getRemainMoney() {
            return remainMoney;
        }

        public List<RechargePresentListBean> getRechargePresentList() {
            return rechargePresentList;
        }
    }

    public static class RechargePresentListBean {
        private String rec;
        private String pre;

        public String getRec() {
            return rec;
        }

        public String getPre() {
            return pre;
        }
    }
}
