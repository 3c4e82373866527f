/*
 * Pairs a Baidu map Marker with the data of the position it marks: name, position text,
 * coordinates, distance and free sites, plus the server record it came from. Every field has a
 * setter, so a caller fills one bean per marker. Every field except id also has a getter.
 */
package com.dalribex.template.bean;

import com.baidu.mapapi.map.Marker;

/**
 * A return-position marker on the map together with the position it stands for, so a tapped
 * marker can be matched back to its position.
 */
public class ReturnMakerBean {

    private Marker marker;
    private String id;
    private String name;
    private String position;
    /**
     * These are plain doubles, while ReturnCarBean.DataBean keeps its coordinates as strings, so
     * whoever fills this bean has to convert them.
     */
    private double latitude;
    private double longitude;
    private String distance;
    private String remainSiteNum;
    /**
     * Two kinds of source record can sit here: dataBean holds a ReturnCarBean.DataBean and bean
     * holds a GetReturnCarInfoParBean.DataBean. Neither is required, so a reader must expect
     * either one to be null.
     */
    private ReturnCarBean.DataBean dataBean;
    private GetReturnCarInfoParBean.DataBean bean;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * id has no getter, so it is stored but cannot be read back through this class.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRemainSiteNum() {
        return remainSiteNum;
    }

    public void setRemainSiteNum(String remainSiteNum) {
        this.remainSiteNum = remainSiteNum;
    }

    public ReturnCarBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(ReturnCarBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public GetReturnCarInfoParBean.DataBean getBean() {
        return bean;
    }

    public void setBean(GetReturnCarInfoParBean.DataBean bean) {
        this.bean = bean;
    }
}
