// Stand-in for the Baidu search SDK's WalkingRouteLine: a found walk, here the straight line from
// start to end, with its length and walking time.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;

    WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** Length in metres. */
    public int getDistance() {
        return distance;
    }

    /** Walking time in seconds. */
    public int getDuration() {
        return duration;
    }
}
