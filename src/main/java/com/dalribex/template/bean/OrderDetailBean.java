/*
 * Holds the order-detail reply with nearly every value as text, numbers and timestamps included,
 * so each screen parses what it computes with; milesDiscountCost is the only int. code and message
 * give the outcome, data the order. The same reply is also read into OrderDetailNewBean with
 * numeric types, where an absent key reads as 0 instead of null.
 */
package com.dalribex.template.bean;

/**
 * Reply of /order/getOrderDetail read as text: the order, its car and its running price. Times are
 * milliseconds since 1970, ordertime whole minutes, mileage kilometres, prices yuan; orderprice is
 * what is left to pay (the coupon taken off), ordercostprice the price before the coupon.
 */
public class OrderDetailBean {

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

        private String id;
        private String vehicleid;
        /**
         * The car's coordinates are text; parse them with Double.parseDouble before any
         * arithmetic, and a null value throws.
         */
        private String carlat;
        private String carlon;
        /**
         * orderstatus is text here, so compare it with equals, not ==.
         */
        private String orderstatus;
        private String createdate;
        /**
         * Milliseconds as text, to be parsed with Long.parseLong: a returnvehicledate that is
         * 1800000 past chargingstartdate is 30 minutes, the unit ordertime is given in.
         */
        private String chargingstartdate;
        private String returnvehicledate;
        private String ordertime;
        /**
         * Integer.parseInt("12") gives 12, but a decimal such as "12.5" throws, so use
         * Double.parseDouble if the mileage can carry decimals.
         */
        private String mileage;
        /**
         * Worked example: an ordercostprice of "30.50" and an orderprice of "20.50" means 10.00
         * came off before paying; parse both before subtracting.
         */
        private String orderprice;
        private String ordercostprice;
        private String enterpriseOrderprice;
        private String discountminmoney;
        private String discountmileagemoney;
        private String minConsumptionType;
        private String minConsumption;
        private String isevent;
        private String ifLock;
        private String speakType;
        private String controlpassword;
        private String modelname;
        private String platenumber;
        private String imgurl;
        private String rentParkPosition;
        private int milesDiscountCost;

        public String getId() {
            return id;
        }

        public String getVehicleid() {
            return vehicleid;
        }

        public String getCarlat() {
            return carlat;
        }

        public String getCarlon() {
            return carlon;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getChargingstartdate() {
            return chargingstartdate;
        }

        public String getReturnvehicledate() {
            return returnvehicledate;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public String getMileage() {
            return mileage;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public String getOrdercostprice() {
            return ordercostprice;
        }

        public String getEnterpriseOrderprice() {
            return enterpriseOrderprice;
        }

        public String getDiscountminmoney() {
            return discountminmoney;
        }

        public String getDiscountmileagemoney() {
            return discountmileagemoney;
        }

        public String getMinConsumptionType() {
            return minConsumptionType;
        }

        public String getMinConsumption() {
            return minConsumption;
        }

        public String getIsevent() {
            return isevent;
        }

        public String getIfLock() {
            return ifLock;
        }

        public String getSpeakType() {
            return speakType;
        }

        public String getControlpassword() {
            return controlpassword;
        }

        public String getModelname() {
            return modelname;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getRentParkPosition() {
            return rentParkPosition;
        }

        public int getMilesDiscountCost() {
            return milesDiscountCost;
        }
    }
}
