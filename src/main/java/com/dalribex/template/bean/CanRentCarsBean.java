package com.dalribex.template.bean;

import java.util.List;

/**
 * Reply of /vehicle/canRentCarsNew: the city's cars that can be rented now, as map points.
 */
public class CanRentCarsBean {

    private String code;
    private String message;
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

        /**
         * A long here, while GetCanCarListBean and AutoUseCarAndChargingBean carry car ids as
         * strings.
         */
        private long id;
        /**
         * Coordinates stay strings and must be parsed before they are placed on a map.
         */
        private String lat;
        private String lng;
        /** 0 an ordinary car, otherwise a car on a promotion. */
        private int isOpenEvent;

        public long getId() {
            return id;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public int getIsOpenEvent() {
            return isOpenEvent;
        }
    }
}
