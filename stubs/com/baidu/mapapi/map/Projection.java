// Stand-in for the Baidu map SDK's Projection: maps between LatLng and screen pixels of the map
// view, linearly around the map's centre. At zoom z one pixel spans 360 / (256 * 2^z) degrees of
// longitude, and a degree of latitude is stretched by 1 / cos(latitude) as on a Mercator map.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double perPixel = degreesPerPixel(status.zoom);
        double lng = status.target.longitude + (point.x - map.width / 2.0) * perPixel;
        double lat = status.target.latitude
                - (point.y - map.height / 2.0) * perPixel * Math.cos(Math.toRadians(status.target.latitude));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double perPixel = degreesPerPixel(status.zoom);
        double x = map.width / 2.0 + (latLng.longitude - status.target.longitude) / perPixel;
        double y = map.height / 2.0 - (latLng.latitude - status.target.latitude)
                / (perPixel * Math.cos(Math.toRadians(status.target.latitude)));
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double degreesPerPixel(float zoom) {
        return 360.0 / (256 * Math.pow(2, zoom));
    }
}
