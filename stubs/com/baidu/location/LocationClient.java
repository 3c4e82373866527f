// Stand-in for the Baidu location SDK's LocationClient. This machine has no GPS, so the position
// is a setting: setMockLocation(..) (by default Tian'anmen, Beijing). The client reports it to its
// listeners once on start() and once on each requestLocation() while started, on the main looper;
// no timer repeats it at the option's scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static final float ACCURACY_METRES = 30f;

    private static double mockLatitude = 39.915119;
    private static double mockLongitude = 116.403963;
    private static String mockCity = "北京市";
    private static String mockStreet = "东长安街";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored here; the SDK's client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    /** Sets the position every LocationClient reports from now on. */
    public static void setMockLocation(double latitude, double longitude, String city, String street) {
        mockLatitude = latitude;
        mockLongitude = longitude;
        mockCity = city;
        mockStreet = street;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) {
            report();
        }
    }

    private void report() {
        final BDLocation location = new BDLocation(mockLatitude, mockLongitude, ACCURACY_METRES, 0f,
                option.needAddress ? mockCity : null, new Address(option.needAddress ? mockStreet : null));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
