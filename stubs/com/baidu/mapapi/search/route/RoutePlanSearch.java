// Stand-in for the Baidu search SDK's RoutePlanSearch. A walking search answers, on the main
// looper, with one route: the straight line between the two nodes, its great-circle length and the
// time to walk it at 1.25 m/s (4.5 km/h).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {

    private static final double WALKING_METRES_PER_SECOND = 1.25;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        double metres = DistanceUtil.getDistance(option.from.location, option.to.location);
        WalkingRouteLine line = new WalkingRouteLine(new RouteNode(option.from.location),
                new RouteNode(option.to.location), (int) Math.round(metres),
                (int) Math.round(metres / WALKING_METRES_PER_SECOND));
        final WalkingRouteResult result = new WalkingRouteResult(Collections.singletonList(line));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        // This stub always answers true, while the real SDK returns false when it cannot start the
        // search.
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
