/*
 * Runs ReturnAreaActivity under Robolectric against a local test server started in setUp, with a
 * signed-in customer and no cached location. The single test puts car 1 at a fixed point in the
 * server's store and opens the screen with that same point in its bundle. It then polls until the
 * Baidu map holds three polygons and one polyline, and checks the first area's outline, the marker
 * count, the nearest point's name and distance text, and the route's end. The `of` helper filters
 * the map's overlays by type; tearDown destroys the screen before stopping the server.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;

/** The return area: the city's return areas and the nearest return point on the map. */
@RunWith(RobolectricTestRunner.class)
public class ReturnAreaActivityTest {

    private StandInServer server;
    private ActivityController<ReturnAreaActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        // A static field, so it is cleared here to keep a location from an earlier test out of
        // this one.
        MyApplication.currentLocation = null;
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void drawsTheReturnAreasAndRoutesTheCarToTheNearestReturnPoint() throws Exception {
        // Car 1 stands in the street south-west of Tian'anmen, outside every return area.
        Store.Car car = server.store.cars.get("1");
        car.lat = 39.9060;
        car.lng = 116.4000;
        // Opened as the unlock screen opens it for the order's car.
        Bundle bundle = new Bundle();
        // These strings match the car's store position set above, and the distance check below
        // recomputes from the same 39.906, 116.4.
        bundle.putString("carLat_bundle", "39.906");
        bundle.putString("carLon_bundle", "116.4");
        bundle.putString("vehicleId", "1");
        controller = Robolectric.buildActivity(ReturnAreaActivity.class,
                new Intent().putExtra("bundle", bundle)).setup();
        final ReturnAreaActivity activity = controller.get();
        final BaiduMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        // The areas and the route come from server answers, so the test polls until both kinds of
        // overlay are present in the expected counts.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return of(map, Polygon.class).size() == 3 && of(map, Polyline.class).size() == 1;
            }
        });

        Polygon area = of(map, Polygon.class).get(0);
        Store.Park park1 = server.store.parks.get("1");
        assertEquals(park1.area.size(), area.getPoints().size());
        // Index 0 of each stored area vertex is compared with a latitude, so the first polygon is
        // expected to be park 1's outline with the same vertex count and order.
        assertEquals(park1.area.get(0)[0], area.getPoints().get(0).latitude, 1e-9);
        // The car (twice: the screen adds its marker twice) and the three return points.
        assertEquals(5, of(map, Marker.class).size());

        Store.Park nearest = server.store.parks.get("3");
        TextView address = (TextView) activity.findViewById(R.id.tv_nav_address);
        assertEquals(nearest.name, address.getText().toString());
        // The cast truncates, so a distance of, say, 812.7 m is expected as "812米" in the label.
        int metres = (int) DistanceUtil.getDistance(new LatLng(39.906, 116.4), new LatLng(nearest.lat, nearest.lng));
        TextView distance = (TextView) activity.findViewById(R.id.tv_nav_distance);
        assertEquals("驾驶约1分钟 距离" + metres + "米", distance.getText().toString());
        List<LatLng> route = of(map, Polyline.class).get(0).getPoints();
        // Index 1 is the line's second point, which must be the nearest return point's
        // coordinates.
        assertEquals(nearest.lat, route.get(1).latitude, 1e-9);
        assertEquals(nearest.lng, route.get(1).longitude, 1e-9);
    }

    /**
     * Keeps the map's overlays that are instances of the given type, in the order getOverlays
     * returns them, so index 0 above depends on that order; returns an empty list when none match.
     */
    private static <T extends Overlay> List<T> of(BaiduMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) {
                found.add(type.cast(overlay));
            }
        }
        return found;
    }
}
