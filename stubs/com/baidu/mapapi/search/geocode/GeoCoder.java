// Stand-in for the Baidu search SDK's GeoCoder. A reverse geocode answers, on the main looper,
// from the nearest of the stand-in's KnownPlaces: within 2 km the address is that place's address
// ("北京市东城区东长安街天安门附近"); within 50 km it is the place's city and the coordinates;
// farther out there is no city and the address is the coordinates alone.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.KnownPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Locale;

public class GeoCoder {

    private static final double NEAR_METRES = 2000;
    private static final double CITY_METRES = 50000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        PoiInfo place = KnownPlaces.nearest(point);
        double distance = DistanceUtil.getDistance(point, place.location);
        String coordinates = String.format(Locale.US, "(%.6f, %.6f)", point.latitude, point.longitude);
        final ReverseGeoCodeResult result;
        if (distance <= NEAR_METRES) {
            result = new ReverseGeoCodeResult(place.city + place.address + place.name + "附近",
                    new ReverseGeoCodeResult.AddressComponent(place.city));
        } else if (distance <= CITY_METRES) {
            result = new ReverseGeoCodeResult(place.city + coordinates,
                    new ReverseGeoCodeResult.AddressComponent(place.city));
        } else {
            result = new ReverseGeoCodeResult(coordinates, new ReverseGeoCodeResult.AddressComponent(""));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
