// Part of the stand-in for the Baidu search SDK (not an SDK class): the small list of named places
// the stand-in's place search (PoiSearch) and reverse geocoder (GeoCoder) work from, in place of
// the SDK's online map database. Positions are in the SDK's own coordinates (bd09ll).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KnownPlaces {

    public static final List<PoiInfo> ALL;

    static {
        List<PoiInfo> places = new ArrayList<>();
        places.add(place("天安门", "北京市", "东城区东长安街", 39.915119, 116.403963));
        places.add(place("王府井", "北京市", "东城区王府井大街", 39.914848, 116.417666));
        places.add(place("北京站", "北京市", "东城区毛家湾胡同甲13号", 39.910925, 116.433886));
        places.add(place("北京西站", "北京市", "丰台区莲花池东路118号", 39.901136, 116.328285));
        places.add(place("北京南站", "北京市", "丰台区永外大街车站路12号", 39.871174, 116.385461));
        places.add(place("中关村", "北京市", "海淀区中关村大街", 39.989403, 116.316353));
        places.add(place("国贸", "北京市", "朝阳区建国门外大街1号", 39.915297, 116.467102));
        places.add(place("外滩", "上海市", "黄浦区中山东一路", 31.245105, 121.497345));
        places.add(place("人民广场", "上海市", "黄浦区人民大道", 31.238068, 121.481053));
        places.add(place("上海虹桥站", "上海市", "闵行区申贵路1500号", 31.200932, 121.326998));
        ALL = Collections.unmodifiableList(places);
    }

    private static PoiInfo place(String name, String city, String address, double lat, double lng) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.city = city;
        info.address = address;
        info.location = new LatLng(lat, lng);
        return info;
    }

    /** The place closest to the given point. */
    public static PoiInfo nearest(LatLng point) {
        PoiInfo nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiInfo place : ALL) {
            double distance = DistanceUtil.getDistance(point, place.location);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }
}
