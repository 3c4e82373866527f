package com.dalribex.template.bean;

import java.util.List;

/**
 * The /carRental/findParksByLnglat reply: the parks nearest a point, nearest first, each with its
 * distance from the point in metres and the number of cars it has to rent.
 */
public class OpenParkBean {

    private String code;
    private String message;
    /**
     * data is null, not empty, when the reply has no list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String position;
        private String latitude;
        private String longitude;
        /**
         * distance and vehicleNum are text; parse them before comparing, since as text "900" sorts
         * after "1000".
         */
        private String distance;
        private String vehicleNum;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getDistance() {
            return distance;
        }

        public String getVehicleNum() {
            return vehicleNum;
        }
    }
}
