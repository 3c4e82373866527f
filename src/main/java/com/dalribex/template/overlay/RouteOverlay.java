/*
 * Keeps one walking route and the overlays drawn for it. setData only stores the route. addToMap
 * clears what was drawn before and adds one two-point polyline, and zoomToSpan fits the map to
 * those same two points. The overlays list is the only record of what was drawn, so removeFromMap
 * is the way to take the line off.
 */
package com.dalribex.template.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route on a map as a line from its start to its end, and takes it off again.
 */
public class RouteOverlay {

    private static final int LINE_WIDTH = 10;
    private static final int LINE_COLOR = Color.rgb(0x00, 0xb5, 0x78);

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<>();

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        // Clearing first means repeated calls never stack lines, and a null route leaves the map
        // empty.
        removeFromMap();
        if (routeLine == null) {
            return;
        }
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points())
                .width(LINE_WIDTH).color(LINE_COLOR)));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** Moves the map so the whole route shows. */
    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points()) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Only the start and the end are taken, so the line is straight. This method needs a non-null
     * routeLine, which both callers check for first.
     */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        points.add(routeLine.getStarting().getLocation());
        points.add(routeLine.getTerminal().getLocation());
        return points;
    }
}
