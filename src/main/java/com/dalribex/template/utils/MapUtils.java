/*
 * Turns screen corner pixels into map coordinates through the given Projection: (0,0) for the top
 * left, and the screen's width and height for the bottom right.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

/**
 * The points of the map at the corners of the screen.
 */
public class MapUtils {

    public static LatLng getTopLeft(Projection projection, Context context) {
        return projection.fromScreenLocation(new Point(0, 0));
    }

    public static LatLng getBottomRight(Projection projection, Context context) {
        return projection.fromScreenLocation(new Point(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)));
    }
}
