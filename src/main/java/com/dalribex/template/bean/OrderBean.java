/*
 * Holds one page of the order list as read-only fields: code and message give the outcome, data
 * the page. Each ListEntity is one order, with its times, car, branches and cost all as text.
 * PriceLogEntity is nested inside ListEntity as the type for one price line.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /order/getOrderList: one page of the customer's orders, newest first. Times are
 * milliseconds since 1970; orderstatus 0 booked, 10 in use, 20/30 to pay, 40 cancelled, 50 done.
 */
public class OrderBean {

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

        private String pageNumber;
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            private String id;
            /**
             * orderstatus is text, so test it with equals, for example
             * "20".equals(getOrderstatus()) for an order still to pay; == would compare
             * references.
             */
            private String orderstatus;
            /**
             * Millisecond times are past Integer.MAX_VALUE (2147483647), so parse them with
             * Long.parseLong; Integer.parseInt would throw on them.
             */
            private String createdate;
            /**
             * Subtracting one parsed time from another gives milliseconds: 5400000 divided by
             * 60000 is 90 minutes.
             */
            private String returnvehicledate;
            private String modelname;
            private String plateNumber;
            private String rentBranchName;
            private String returnBranchName;
            private String imgurl;
            private String ordercost;
            /** "1" for an order booked ahead (a weekly or airport order). */
            private String reserveOrder;

            public String getId() {
                return id;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            public String getCreatedate() {
                return createdate;
            }

            public String getReturnvehicledate() {
                return returnvehicledate;
            }

            public String getModelname() {
                return modelname;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public String getRentBranchName() {
                return rentBranchName;
            }

            public String getReturnBranchName() {
                return returnBranchName;
            }

            public String getImgurl() {
                return imgurl;
            }

            public String getOrdercost() {
                return ordercost;
            }

            public String getReserveOrder() {
                return reserveOrder;
            }

            /**
             * One line of an order's price: type "0" a fee (time, mileage, insurance), "1" a
             * deduction (the coupon); money in yuan.
             */
            public static class PriceLogEntity {

                /**
                 * Type "1" lines reduce the price, so a "20.00" fee with a "5.00" deduction nets
                 * 15.00; money is text and must be parsed before adding.
                 */
                private String type;
                private String typeText;
                private String money;

                public String getType() {
                    return type;
                }

                public String getTypeText() {
                    return typeText;
                }

                public String getMoney() {
                    return money;
                }
            }
        }
    }
}
