package com.dalribex.template.bean;

import java.util.List;

/**
 * The /vehicle/canRentCars2 reply: a city's rentable cars (list) and its parks (parkingList) as
 * map points. A park's parktype 0 is a car park, any other a brand's store; rentCount is the
 * number of cars it has to rent.
 */
public class GetMapCarListBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private List<ParkingListBean> parkingList;

        public List<ListBean> getList() {
            return list;
        }

        public List<ParkingListBean> getParkingList() {
            return parkingList;
        }

        public static class ListBean {

            private long id;
            /**
             * A car's position is text; parse both parts before placing its marker, and expect
             * null if either key is missing.
             */
            private String latitude;
            private String longitude;
            /** 0 for a plain car, else a car in an event. */
            private int isOpenEvent;

            public long getId() {
                return id;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public int getIsOpenEvent() {
                return isOpenEvent;
            }
        }

        public static class ParkingListBean {

            /**
             * A park's id is text, unlike a car's long id, so compare it with equals.
             */
            private String id;
            /**
             * An absent parktype reads 0, the value that means a car park, so a missing type never
             * shows as a store.
             */
            private int parktype;
            private String latitude;
            private String longitude;
            /**
             * An absent rentCount reads 0, which looks the same as a park with no car to rent.
             */
            private int rentCount;

            public String getId() {
                return id;
            }

            public int getParktype() {
                return parktype;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public int getRentCount() {
                return rentCount;
            }
        }
    }
}
