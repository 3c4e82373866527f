package com.dalribex.template.bean;

import java.util.List;

/**
 * The /carRental/findParkinglot2 reply: the return areas of a city's parks (parkLocations, at the
 * top of the reply), each a circle (parktype 1: the first point of list and radius in metres) or
 * a polygon (parktype 2 or 3: the points of list).
 */
public class GetCityCarInfoParBean {

    private String code;
    private String message;
    private List<ParkLocationsEntity> parkLocations;

    public String getCode() {
        return code;
    }

    public List<ParkLocationsEntity> getParkLocations() {
        return parkLocations;
    }

    public static class ParkLocationsEntity {

        /**
         * An absent parktype reads 0, which is neither the circle type nor a polygon type, so such
         * an area fits no shape.
         */
        private int parktype;
        /**
         * radius is text in metres; parse it before drawing a circle. It stays null when the reply
         * leaves it out.
         */
        private String radius;
        private List<CarRangelistEntity> list;

        public int getParktype() {
            return parktype;
        }

        public String getRadius() {
            return radius;
        }

        public List<CarRangelistEntity> getList() {
            return list;
        }

        public static class CarRangelistEntity {

            /**
             * Each point arrives as text, so parse both parts to double before drawing or testing
             * it.
             */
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
