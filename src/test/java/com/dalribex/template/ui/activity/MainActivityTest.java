/*
 * Runs MainActivity against the StandInServer with a signed-in customer, Beijing as the share city
 * and a mock location at park 1. It follows the map from the city-wide park markers, through a
 * zoom to the park's car markers, then through CityCarParkActivity to the park's car panel. Map
 * redraws come from network answers, so a Volley listener tracks requests that are queued but not
 * yet finished. The waits require that set to be empty, so a late answer cannot change the markers
 * after they are checked. Both activities and the listener are removed in tearDown before the
 * server stops.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.map.MapManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import commonlibrary.volley.RequestManager;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The second home map, the city's parks and cars, and a chosen park's cars with their prices. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private ActivityController<CityCarParkActivity> parkScreen;
    /** The app's requests not answered yet: an answer left over from the start would redraw the map. */
    private final Set<Request<?>> unanswered = Collections.synchronizedSet(new HashSet<Request<?>>());
    private final RequestQueue.RequestEventListener tracker = new RequestQueue.RequestEventListener() {
        @Override
        public void onRequestEvent(Request<?> request, int event) {
            // A queued event adds the request and a finished event removes it; any other event
            // leaves the set alone.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                unanswered.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                unanswered.remove(request);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        ShareCityBean city = new ShareCityBean();
        city.setCityId("110100");
        city.setCityName("北京市");
        UserSession.setShareCity(city);
        // Both static location holders are cleared so no earlier fix is used; the mock location
        // set below supplies the first one.
        MapManager.currentLocation = null;
        MyApplication.currentLocation = null;
        // Location permissions are granted up front so the activity can start locating without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registered before MainActivity is built, so the requests made during its start are
        // tracked too.
        RequestManager.getInstance().getRequestQueue().addRequestEventListener(tracker);
    }

    @After
    public void tearDown() {
        // parkScreen is opened only late in the test, so it may still be null here.
        if (parkScreen != null) {
            parkScreen.destroy();
        }
        controller.destroy();
        RequestManager.getInstance().getRequestQueue().removeRequestEventListener(tracker);
        server.stop();
    }

    @Test
    public void showsTheCitysParksAndCarsAndAChosenParksCarsWithTheirPrices() throws Exception {
        // The customer stands at 天安门东停车场 (park 1, cars 1 and 2); car 2 waits at its edge.
        final Store.Park park = server.store.parks.get("1");
        // Moving car 2 0.0005 degrees of latitude away from the park gives its marker a distinct
        // position that the zoomed check can find.
        server.store.cars.get("2").lat = park.lat + 0.0005;
        LocationClient.setMockLocation(park.lat, park.lng, "北京市", "东长安街");
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("notShowAdverise", true)).setup();
        final MainActivity activity = controller.get();
        final BaiduMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();

        // At the first fix's zoom the city's parks, each marked with the cars it has to rent.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: three park markers, and no pending answer that could
                // replace those markers after they are counted.
                return activity.mapManager.getMarkerParkingBeans().size() == 3 && unanswered.isEmpty();
            }
        });
        assertEquals(3, markers(map).size());
        // Under the map, the title prices to pick from, ¥9 for 30 minutes first.
        View firstPrice = activity.priceRecyclerView.getChildAt(0);
        assertEquals("¥9", ((TextView) firstPrice.findViewById(R.id.tv_title_price_money)).getText().toString());
        // Each marker maps to a parking bean whose id finds the store's park, and the marker must
        // sit at that park's latitude.
        for (Marker marker : markers(map)) {
            Store.Park shown = server.store.parks.get(activity.mapManager.getMarkerParkingBeans().get(marker).getId());
            assertEquals(shown.lat, marker.getPosition().latitude, 1e-9);
        }

        // Zoomed in on the park, its cars.
        map.moveMap(new MapStatus.Builder().target(new LatLng(park.lat, park.lng)).zoom(17).build());
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.mapManager.getMarkerParkingBeans().isEmpty() && markers(map).size() == 2;
            }
        });
        // The second marker is car 2, at the latitude set above.
        assertEquals(park.lat + 0.0005, markers(map).get(1).getPosition().latitude, 1e-9);

        // The address opens the park list; choosing the park lists its cars with their prices.
        activity.findViewById(R.id.rl_adress).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        parkScreen = Robolectric.buildActivity(CityCarParkActivity.class, opened).setup();
        final ListView parks = (ListView) parkScreen.get().findViewById(R.id.lv_city_car_park);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return parks.getAdapter() != null;
            }
        });
        // Chooses the first listed park. MainActivity is then expected to show that park's panel
        // in fl_content_map, with park 1's two cars.
        parks.performItemClick(null, 0, 0);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The panel fragment appears asynchronously; its view must exist before its text
                // can be read.
                Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_map);
                return panel != null && panel.getView() != null;
            }
        });
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_map).getView();
        assertEquals(View.VISIBLE, activity.mapContentLayout.getVisibility());
        assertEquals(2, activity.mapManager.displayedCars.size());
        assertEquals("京A·E1001", activity.mapManager.displayedCars.get(0).getCarNum());
        assertEquals("¥0.50/分钟", ((TextView) panel.findViewById(R.id.discountMinutePrice)).getText().toString());
    }

    /**
     * Keeps only the Marker overlays, in the map's overlay order, which the second-marker position
     * check relies on.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }
}
