package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /carRental/navReturnPositionNew: the return positions nearest the searched point,
 * nearest first. Each position carries its return area (parktype "1" a circle around the first
 * list point with radius metres, "2" or "3" a polygon of the list points) and the car's
 * position as bdlat/bdlng.
 */
public class ReturnCarBean {

    private String code;
    private String message;
    /**
     * May be null or empty when no position is found; check before taking the first entry.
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

    /**
     * One return position. Passed between screens in a Bundle, so it and its points are
     * Serializable.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String address;
        /** Metres from the searched point, e.g. "350". */
        private String distance;
        /**
         * Free spaces left, as text, e.g. "0" when the position is full.
         */
        private String remainSiteNum;
        /**
         * Text, so compare it with "1", "2" or "3" as strings, never as numbers.
         */
        private String parktype;
        /**
         * Only used for parktype "1"; e.g. "200" draws a 200 m circle around list.get(0).
         */
        private String radius;
        /**
         * The position's own coordinates, kept apart from bdlat/bdlng; don't swap one pair for the
         * other.
         */
        private String latitude;
        private String longitude;
        private String bdlat;
        private String bdlng;
        /**
         * Up to three pictures; any of them may be null.
         */
        private String pic1;
        private String pic2;
        private String pic3;
        /** Whether the searched point lies in this position's return area. */
        private boolean isInside;
        /**
         * For parktype "2" or "3" the points, in order, trace the polygon, and reordering them
         * changes its shape. Items must stay Serializable for the Bundle.
         */
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getRemainSiteNum() {
            return remainSiteNum;
        }

        public String getParktype() {
            return parktype;
        }

        public String getRadius() {
            return radius;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getBdlat() {
            return bdlat;
        }

        public String getBdlng() {
            return bdlng;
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

        public boolean isInside() {
            return isInside;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One point of the return area. */
        public static class ListBean implements Serializable {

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
