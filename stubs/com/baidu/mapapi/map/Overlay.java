// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (marker, circle,
// polygon, line) that the map keeps until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        map.removeOverlay(this);
    }
}
