/*
 * Carries a booked order's state: the car's id, model and plate, its position, the park and return
 * pictures, and the free and charged waiting clocks. Almost every value is a string, so callers
 * parse the numbers they need. There are no setters, so each value stays as the reply gave it.
 */
package com.dalribex.template.bean;

/**
 * Reply of /order/autoUseCarAndCharging for a booked order: the car, the park's pictures, and the
 * waiting clock. unpayTimespan minutes are free after booking (remainingUnpayEndTime milliseconds
 * of them left, -1 once over); then chargingTimespan minutes are charged (remainingChargeEndTime
 * left) at the cost so far, after which the booking lapses.
 */
public class AutoUseCarAndChargingBean {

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

        private String vehicleId;
        private String vehicleMode;
        private String vehileModePic;
        private String plateNo;
        private String speakType;
        /**
         * Coordinates arrive as strings and must be parsed before use; Double.parseDouble throws
         * on null and on "".
         */
        private String lat;
        private String lng;
        private String rentPosition;
        /**
         * The park's pictures are three separate fields rather than a list, so each slot is read
         * through its own getter.
         */
        private String parkingPic1;
        private String parkingPic2;
        private String parkingPic3;
        private String returnPic;
        private String returnImg1;
        private String returnImg2;
        private String orderState;
        private String orderTime;
        private String unpayTimespan;
        /**
         * Milliseconds of free waiting left, as a string: "300000" is five minutes (300000 /
         * 60000). "-1" marks the free time as over, so a caller must check for it before counting
         * down.
         */
        private String remainingUnpayEndTime;
        private String chargingTime;
        private String chargingTimespan;
        /**
         * Same unit as remainingUnpayEndTime; once it runs out the booking lapses rather than
         * moving to another phase.
         */
        private String remainingChargeEndTime;
        /**
         * The charge for waiting up to now, not a final total; read it together with
         * remainingChargeEndTime.
         */
        private String cost;

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleMode() {
            return vehicleMode;
        }

        public String getVehileModePic() {
            return vehileModePic;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public String getSpeakType() {
            return speakType;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getRentPosition() {
            return rentPosition;
        }

        public String getParkingPic1() {
            return parkingPic1;
        }

        public String getParkingPic2() {
            return parkingPic2;
        }

        public String getParkingPic3() {
            return parkingPic3;
        }

        public String getReturnPic() {
            return returnPic;
        }

        public String getReturnImg1() {
            return returnImg1;
        }

        public String getReturnImg2() {
            return returnImg2;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getUnpayTimespan() {
            return unpayTimespan;
        }

        public String getRemainingUnpayEndTime() {
            return remainingUnpayEndTime;
        }

        public String getChargingTime() {
            return chargingTime;
        }

        public String getChargingTimespan() {
            return chargingTimespan;
        }

        public String getRemainingChargeEndTime() {
            return remainingChargeEndTime;
        }

        public String getCost() {
            return cost;
        }
    }
}
