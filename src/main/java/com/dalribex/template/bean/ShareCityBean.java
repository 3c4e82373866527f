/*
 * Holds a city as an id and a name, with a getter and a setter for each, so it can be built and
 * passed around.
 */
package com.dalribex.template.bean;

/**
 * The city the customer chose or is in.
 */
public class ShareCityBean {

    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
