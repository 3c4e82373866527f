/*
 * Holds the reply of the car lookup: a flag saying whether the customer may book, and a list of
 * cars. Each car has its position, park, rates, caps, insurances, services and pictures, nearly
 * all as strings the caller must parse. Only ListBean and ServiceEnty implement Serializable, so a
 * single car can be serialized with its lists while DataBean and the outer reply cannot.
 * ServiceEnty is declared directly in the reply class and serves both the insurance list and the
 * service list.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the one-key-rent car lookup: the cars offered for booking with their park, rates,
 * insurances and pictures. Prices are yuan per minute / per kilometre; nightMoney and fullDayMoney
 * are the night and whole-day caps after discount, nightRentPrice and dayRentPrice before it.
 */
public class GetCanCarListBean {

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

        /** "1" when the customer may book now. */
        private String isCanOrder;
        private List<ListBean> list;

        /**
         * A string, so a check must compare it with "1" rather than treat it as a boolean.
         */
        public String getIsCanOrder() {
            return isCanOrder;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Serializable so one entry can be serialized on its own; every field it holds, including
         * the ServiceEnty lists, must stay serializable for that to keep working.
         */
        public static class ListBean implements Serializable {

            private String id;
            private String latitude;
            private String longitude;
            private String carAddress;
            private String branchPosition;
            private String branchAddress;
            /**
             * A string here, while CanRentCarsBean uses an int for a field of the same name, so
             * compare this one as text.
             */
            private String isOpenEvent;
            private String rentCount;
            private String eventName;
            /**
             * minutePrice and kmsPrice are the list rates, and the discount fields beside them are
             * the rates after discount. For example, "0.5" yuan a minute might stand against "0.4"
             * after discount.
             */
            private String minutePrice;
            private String kmsPrice;
            private String discountMinutePrice;
            private String discountKmsPrice;
            /**
             * The caps come in before/after pairs: with dayRentPrice "120" and fullDayMoney "99",
             * a whole day costs at most 99 yuan instead of 120.
             */
            private String nightRentPrice;
            private String nightMoney;
            private String dayRentPrice;
            private String fullDayMoney;
            /**
             * Bound the night window to which the night cap applies; both are plain strings and
             * must be parsed before comparing times.
             */
            private String nightStratTime;
            private String nightEndTime;
            private String nightMilesDiscount;
            private String dayMilesDiscount;
            /**
             * The minimum charge comes as a type and an amount, both strings.
             */
            private String minConsumptionType;
            private String minConsumption;
            /**
             * Prices held as fields of the car itself, separate from the entries of insuranceList.
             */
            private String nondeductiblePrice;
            private String driverInsurancePrice;
            private String returnImg1;
            private String returnImg2;
            private String vehiclePositionImgUrl;
            /**
             * Three picture slots, each read by its own getter rather than from a list.
             */
            private String pic1;
            private String pic2;
            private String pic3;
            private String categoryImg;
            private String categoryName;
            private String carNum;
            private String carLife;
            private String carColor;
            /**
             * Both lists hold ServiceEnty entries, so code that reads one can read the other the
             * same way.
             */
            private List<ServiceEnty> insuranceList;
            private List<ServiceEnty> serviceList;

            public String getId() {
                return id;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getCarAddress() {
                return carAddress;
            }

            public String getBranchPosition() {
                return branchPosition;
            }

            public String getBranchAddress() {
                return branchAddress;
            }

            public String getIsOpenEvent() {
                return isOpenEvent;
            }

            public String getRentCount() {
                return rentCount;
            }

            public String getEventName() {
                return eventName;
            }

            public String getMinutePrice() {
                return minutePrice;
            }

            public String getKmsPrice() {
                return kmsPrice;
            }

            public String getDiscountMinutePrice() {
                return discountMinutePrice;
            }

            public String getDiscountKmsPrice() {
                return discountKmsPrice;
            }

            public String getNightRentPrice() {
                return nightRentPrice;
            }

            public String getNightMoney() {
                return nightMoney;
            }

            public String getDayRentPrice() {
                return dayRentPrice;
            }

            public String getFullDayMoney() {
                return fullDayMoney;
            }

            public String getNightStratTime() {
                return nightStratTime;
            }

            public String getNightEndTime() {
                return nightEndTime;
            }

            public String getNightMilesDiscount() {
                return nightMilesDiscount;
            }

            public String getDayMilesDiscount() {
                return dayMilesDiscount;
            }

            public String getMinConsumptionType() {
                return minConsumptionType;
            }

            public String getMinConsumption() {
                return minConsumption;
            }

            public String getNondeductiblePrice() {
                return nondeductiblePrice;
            }

            public String getDriverInsurancePrice() {
                return driverInsurancePrice;
            }

            public String getReturnImg1() {
                return returnImg1;
            }

            public String getReturnImg2() {
                return returnImg2;
            }

            public String getVehiclePositionImgUrl() {
                return vehiclePositionImgUrl;
            }

            public String getPic1() {
                return pic1;
            }

            public String getPic2() {
                return pic2;
            }

            public String getPic3() {
                return pic3;
            }

            public String getCategoryImg() {
                return categoryImg;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getCarNum() {
                return carNum;
            }

            public String getCarLife() {
                return carLife;
            }

            public String getCarColor() {
                return carColor;
            }

            public List<ServiceEnty> getInsuranceList() {
                return insuranceList;
            }

            public List<ServiceEnty> getServiceList() {
                return serviceList;
            }
        }
    }

    /**
     * An insurance or added service offered with a car: its price per order, chargingMode and
     * whether its description page is shown (isShowInApp "0" hides it).
     */
    public static class ServiceEnty implements Serializable {

        private String id;
        private String insuranceName;
        /**
         * The price as a string; parse it before adding it to any total.
         */
        private String insuranceMoney;
        private String chargingMode;
        private String isShowInApp;
        private String insuranceUrl;

        public String getId() {
            return id;
        }

        public String getInsuranceName() {
            return insuranceName;
        }

        public String getInsuranceMoney() {
            return insuranceMoney;
        }

        public String getChargingMode() {
            return chargingMode;
        }

        public String getIsShowInApp() {
            return isShowInApp;
        }

        public String getInsuranceUrl() {
            // The address of the description page whose display isShowInApp controls.
            return insuranceUrl;
        }

        /**
         * The only two setters in this reply, so an entry can be built in code with an id and a
         * name while its price, mode and page stay null.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setInsuranceName(String insuranceName) {
            this.insuranceName = insuranceName;
        }
    }
}
