// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change, either to a (partial) status
// or to the view that fits a latitude/longitude box.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status after this update, given the current one and the map's size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    Float.isNaN(status.zoom) ? current.zoom : status.zoom);
        }
        LatLng center = bounds.getCenter();
        if (width <= 0 || height <= 0) {
            return new MapStatus(center, current.zoom);
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        // Degrees of longitude per pixel needed to show the whole box (see Projection).
        double degreesPerPixel = Math.max(lngSpan / width,
                latSpan / (height * Math.cos(Math.toRadians(center.latitude))));
        float zoom = Projection.MAX_ZOOM;
        if (degreesPerPixel > 0) {
            zoom = (float) (Math.log(360.0 / (256 * degreesPerPixel)) / Math.log(2));
            zoom = Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, zoom));
        }
        return new MapStatus(center, zoom);
    }
}
