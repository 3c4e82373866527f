// Stand-in for the Baidu search SDK's RouteNode: an end of a found route. (No app class calls it
// yet; it is here for the route overlay that draws a WalkingRouteLine.)
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

    private final LatLng location;

    public RouteNode(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
