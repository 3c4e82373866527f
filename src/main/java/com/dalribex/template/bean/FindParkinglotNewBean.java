package com.dalribex.template.bean;

import java.util.List;

/**
 * The /carRental/findParkinglotNew reply: a city's parking lots, each with its centre, the number
 * of cars it has to rent and its return area, a circle (parktype 1: the first point of list and
 * radius in metres) or a polygon (parktype 2 or 3: the points of list).
 */
public class FindParkinglotNewBean {

    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String latitude;
        private String longitude;
        /**
         * An int here, unlike the string counts in other replies.
         */
        private int vehicleNum;
        private int parktype;
        /**
         * Metres as a string, meaningful only for parktype 1; parse it before drawing the circle.
         */
        private String radius;
        /**
         * For parktype 1 only the first point counts, as the centre. For 2 and 3 the points join
         * in list order, so their order shapes the polygon.
         */
        private List<ListBean> list;

        /**
         * The lot's centre, which is separate from the return area's points in list.
         */
        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getVehicleNum() {
            return vehicleNum;
        }

        public int getParktype() {
            return parktype;
        }

        public String getRadius() {
            return radius;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
