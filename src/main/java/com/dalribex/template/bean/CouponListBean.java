/*
 * Holds one page of coupons under data, each entry carrying its kind, amount or discount rate,
 * expiry and usability flags, mostly as strings. Every nested class also implements Serializable,
 * because putting the outer bean in a Bundle serializes data and each list entry along with it.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /coupon/listV230 and /coupon/historyCoupon: one page of the customer's coupons. It is
 * handed to the coupon picker in a Bundle, hence Serializable.
 */
public class CouponListBean implements Serializable {

    private String code;
    private String message;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        /**
         * The page number comes as a string and must be parsed before any paging arithmetic.
         */
        private String pageNumber;
        private List<ListEntity> list;

        public String getPageNumber() {
            return pageNumber;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * One coupon. type 0 is money off (couponMoney), 1 a discount (discount: "85" is 8.5 折);
         * endDate is a timestamp in milliseconds; isUse "1" usable now, "0" not; isExpires "0" valid.
         */
        public static class ListEntity implements Serializable {
            private String id;
            private String couponName;
            private String couponType;
            /**
             * type is the only int field of an entry, so compare it as a number; couponType is a
             * separate string field.
             */
            private int type;
            private String couponMoney;
            /**
             * Ten times the rate: "85" divided by 10 gives 8.5 折, which means paying 85% of the
             * price.
             */
            private String discount;
            private String zhekou;
            private String topDiscountMoney;
            /**
             * A millisecond timestamp held as a string; parse it to a long before turning it into
             * a date.
             */
            private String endDate;
            private String isExpires;
            private String isUse;
            private String ruleName;
            private String remark;

            public String getId() {
                return id;
            }

            public String getCouponName() {
                return couponName;
            }

            public String getCouponType() {
                return couponType;
            }

            public int getType() {
                return type;
            }

            public String getCouponMoney() {
                return couponMoney;
            }

            /**
             * The only setter on an entry, so a caller can overwrite the amount after the reply
             * has been read.
             */
            public void setCouponMoney(String couponMoney) {
                this.couponMoney = couponMoney;
            }

            public String getDiscount() {
                return discount;
            }

            public String getZhekou() {
                return zhekou;
            }

            public String getTopDiscountMoney() {
                return topDiscountMoney;
            }

            public String getEndDate() {
                return endDate;
            }

            public String getIsExpires() {
                return isExpires;
            }

            public String getIsUse() {
                return isUse;
            }

            public String getRuleName() {
                return ruleName;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
