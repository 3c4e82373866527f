/*
 * Holds the order-detail reply with typed fields, so the finished-order and payment screens can
 * compute without parsing: times as long, whole numbers as int, money and rates as double. code
 * and message give the outcome, data the order with its prices, branches and the insurances in
 * orderinsurance_0. An absent key leaves a number at 0 and the text and the list at null.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /order/getOrderDetail read as numbers, for the finished-order and payment screens: the
 * order's times (milliseconds since 1970), duration (minutes), mileage (km), rates and fees (yuan)
 * and the insurances taken with it. orderprice is what is left to pay, ordercostprice the price
 * before the coupon.
 */
public class OrderDetailNewBean {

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

        private String imgurl;
        private String modelname;
        private String platenumber;
        private String serialName;
        /**
         * An int here, so == works, unlike the text orderstatus in OrderDetailBean.
         */
        private int orderstatus;
        /**
         * A long, because millisecond times pass Integer.MAX_VALUE (2147483647, about 24.8 days of
         * milliseconds) and an int would overflow.
         */
        private long createdate;
        private long chargingstartdate;
        /**
         * returnvehicledate minus chargingstartdate is the rental in milliseconds: 2700000 / 60000
         * is 45 minutes, the unit ordertime holds.
         */
        private long returnvehicledate;
        private int ordertime;
        private int mileage;
        private int milesDiscountCost;
        /**
         * Money is double, and 0.1 + 0.2 gives 0.30000000000000004, so round a sum to two places
         * before showing it. An ordercostprice of 45.0 with an orderprice of 35.0 means 10.0 came
         * off before paying.
         */
        private double orderprice;
        private double ordercostprice;
        private double ordertimeprice;
        private double mileageCost;
        /**
         * minutemoney, mileagemoney, nightPrice and dayPrice each have a discount-prefixed
         * partner; the class only carries both values and works out no price from them.
         */
        private double minutemoney;
        private double discountminmoney;
        private double mileagemoney;
        private double discountmileagemoney;
        private double nightPrice;
        private double discountNightPrice;
        /**
         * Plain ints: a 0 by itself cannot show whether the reply held these keys.
         */
        private int nightStartTime;
        private int nightEndTime;
        /**
         * The night and day miles-discount values stay text while the other prices are double, so
         * parse them before any arithmetic.
         */
        private String nightMilesDiscount;
        private double dayPrice;
        private double discountDayPrice;
        private String dayMilesDiscount;
        private int minConsumptionType;
        private double minConsumption;
        private int isevent;
        private String discountTime;
        private String rentBranch;
        private String rentPosition;
        private String returnBranch;
        private String returnPosition;
        /**
         * The field name, underscore and all, is the key the list is filled from. The list is null
         * when the key is absent, so check it before looping.
         */
        private List<Orderinsurance0Bean> orderinsurance_0;

        public String getImgurl() {
            return imgurl;
        }

        public String getModelname() {
            return modelname;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public String getSerialName() {
            return serialName;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public long getCreatedate() {
            return createdate;
        }

        public long getChargingstartdate() {
            return chargingstartdate;
        }

        public long getReturnvehicledate() {
            return returnvehicledate;
        }

        public int getOrdertime() {
            return ordertime;
        }

        public int getMileage() {
            return mileage;
        }

        public int getMilesDiscountCost() {
            return milesDiscountCost;
        }

        public double getOrderprice() {
            return orderprice;
        }

        public double getOrdercostprice() {
            return ordercostprice;
        }

        public double getOrdertimeprice() {
            return ordertimeprice;
        }

        public double getMileageCost() {
            return mileageCost;
        }

        public double getMinutemoney() {
            return minutemoney;
        }

        public double getDiscountminmoney() {
            return discountminmoney;
        }

        public double getMileagemoney() {
            return mileagemoney;
        }

        public double getDiscountmileagemoney() {
            return discountmileagemoney;
        }

        public double getNightPrice() {
            return nightPrice;
        }

        public double getDiscountNightPrice() {
            return discountNightPrice;
        }

        public int getNightStartTime() {
            return nightStartTime;
        }

        public int getNightEndTime() {
            return nightEndTime;
        }

        public String getNightMilesDiscount() {
            return nightMilesDiscount;
        }

        public double getDayPrice() {
            return dayPrice;
        }

        public double getDiscountDayPrice() {
            return discountDayPrice;
        }

        public String getDayMilesDiscount() {
            return dayMilesDiscount;
        }

        public int getMinConsumptionType() {
            return minConsumptionType;
        }

        public double getMinConsumption() {
            return minConsumption;
        }

        public int getIsevent() {
            return isevent;
        }

        public String getDiscountTime() {
            return discountTime;
        }

        public String getRentBranch() {
            return rentBranch;
        }

        public String getRentPosition() {
            return rentPosition;
        }

        public String getReturnBranch() {
            return returnBranch;
        }

        public String getReturnPosition() {
            return returnPosition;
        }

        public List<Orderinsurance0Bean> getOrderinsurance_0() {
            return orderinsurance_0;
        }

        /** An insurance taken with the order: its name, price and description page. */
        public static class Orderinsurance0Bean {

            private String insurancename;
            /**
             * Summing insurancemoney over the list gives the insurance total, for example 5.0 +
             * 10.0 = 15.0.
             */
            private double insurancemoney;
            private String insuranceUrl;

            public String getInsurancename() {
                return insurancename;
            }

            public double getInsurancemoney() {
                return insurancemoney;
            }

            public String getInsuranceUrl() {
                return insuranceUrl;
            }
        }
    }
}
