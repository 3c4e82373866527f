package com.dalribex.template.utils;

/**
 * Converts map coordinates between the Baidu map's system (BD-09) and the one Amap (Gaode)
 * navigation takes (GCJ-02).
 */
public class MapCoordinateConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** A BD-09 point as GCJ-02, {latitude, longitude}. */
    public static double[] baiduToGaode(double latitude, double longitude) {
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // Latitude comes first in the result, matching the order of the arguments.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
