package com.dalribex.template.bean;

import java.util.List;

/**
 * The /carRental/navReturnPositionNew reply as the return-area screen reads it: for each return
 * position its id, name, address (position), centre, distance in metres and whether the
 * searched point lies inside its area.
 */
public class GetReturnCarInfoParBean {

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
        private String position;
        private String latitude;
        private String longitude;
        /**
         * An absent distance reads 0.0, which looks like a position right at the searched point.
         */
        private double distance;
        /**
         * An absent flag reads false, so the point counts as outside the area. The boolean field
         * name gives the getter its doubled name, isIsInside.
         */
        private boolean isInside;
        /**
         * pic1 to pic3 are separate fields, and any one may be null on its own, so check each
         * before loading it.
         */
        private String pic1;
        private String pic2;
        private String pic3;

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

        public double getDistance() {
            return distance;
        }

        public boolean isIsInside() {
            return isInside;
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
    }
}
