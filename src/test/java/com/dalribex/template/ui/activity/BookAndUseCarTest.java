/*
 * Robolectric tests that drive booking from the home map, cancelling, sliding to unlock, and
 * booking while signed out, all against an in-process backend whose store they then inspect
 * directly. Each test gets a new server in setUp, and every screen opened through open is
 * destroyed in tearDown. Screens get their answers on network threads, so each step waits with
 * TestBackend.await before it checks anything. Two of the tests seed an order straight into the
 * store instead of booking through the UI.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.R;
import com.dalribex.template.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a car at a park, follow the order (cancel), unlock it by the slide and use it. */
@RunWith(RobolectricTestRunner.class)
public class BookAndUseCarTest {

    private StandInServer server;
    /**
     * Every controller made by open is collected here so that tearDown can destroy it.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startForHome();
    }

    @After
    public void tearDown() {
        TestBackend.stopForHome(server, controllers);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return TestBackend.open(controllers, type, intent);
    }

    /** On the home map: taps park 1, refreshes, taps its car 1 and waits for the car panel. */
    private MainActivity2 openCarPanelAtPark() throws Exception {
        final Store.Park park = server.store.parks.get("1");
        LocationClient.setMockLocation(park.lat, park.lng, "北京市", "东长安街");
        final MainActivity2 home = open(MainActivity2.class, null);
        final BaiduMap map = ((MapView) home.findViewById(R.id.map_view)).getMap();
        // The wait ends when the markers with a bitmap icon are as many as the store's parks.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return TestBackend.markers(map, 0).size() == server.store.parks.size();
            }
        });
        for (Marker marker : TestBackend.markers(map, 0)) {
            // Coordinates are compared exactly, so only a marker at the store's exact park
            // position is clicked.
            if (marker.getPosition().latitude == park.lat && marker.getPosition().longitude == park.lng) {
                map.clickMarker(marker);
            }
        }
        home.findViewById(R.id.btn_refresh_loc_data).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return !TestBackend.markers(map, R.drawable.icon_car_location).isEmpty();
            }
        });
        // The first car marker found is tapped, whichever car it is.
        map.clickMarker(TestBackend.markers(map, R.drawable.icon_car_location).get(0));
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                View rent = home.findViewById(R.id.layout_RippleAnimation);
                return rent != null && rent.isShown();
            }
        });
        return home;
    }

    @Test
    public void bookingACarAtAParkCreatesTheOrderAndOpensIt() throws Exception {
        // Signs in as customer 1, so the booking below is made for the customer the assertions
        // expect.
        TestBackend.signIn();
        MainActivity2 home = openCarPanelAtPark();

        home.findViewById(R.id.layout_RippleAnimation).performClick();
        // Booking ends by starting the unlock screen with the new order's id, which is then looked
        // up in the store.
        Intent unlock = TestBackend.awaitStarted(home);
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        Store.Order order = server.store.orders.get(unlock.getStringExtra("orderId"));
        assertEquals("1", order.customerId);
        assertEquals("1", order.rentParkId);
        assertEquals(0, order.status);
        assertEquals("不计免赔", order.insurances.get(0).name);
        // A booked car is no longer offered for rent.
        assertTrue(server.store.cars.get(order.carId).rented);
    }

    /** A booking of car 1 at park 1 by customer 1, as the stand-in keeps it. */
    private Store.Order bookedOrder() {
        // Seeds a booking into the store, with the car marked rented as a real booking leaves it;
        // the id and the car are fixed, so a test can call this only once.
        Store.Order order = new Store.Order();
        order.id = "4";
        order.customerId = "1";
        order.carId = "1";
        order.rentParkId = "1";
        order.createTime = System.currentTimeMillis();
        server.store.orders.put(order.id, order);
        server.store.cars.get("1").rented = true;
        return order;
    }

    private UnlockActivity openUnlock(Store.Order order) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class);
        intent.putExtra("orderId", order.id);
        final UnlockActivity unlock = open(UnlockActivity.class, intent);
        final String plate = server.store.cars.get(order.carId).plate;
        // The wait ends when the screen shows the same plate as the store's car, so the taps that
        // follow act on the loaded order.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return plate.equals(((TextView) unlock.findViewById(R.id.tv_car_number)).getText().toString());
            }
        });
        return unlock;
    }

    @Test
    public void cancellingTheBookingFreesTheCar() throws Exception {
        TestBackend.signIn();
        Store.Order order = bookedOrder();
        UnlockActivity unlock = openUnlock(order);

        // Menu, then the cancel item, then the confirm button of the latest dialog, found by its
        // text.
        unlock.findViewById(R.id.iv_menu).performClick();
        unlock.findViewById(R.id.tvQuxiao).performClick();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        Intent home = TestBackend.awaitStarted(unlock);
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        // order is the same object that was put into the store, so the server's change to it shows
        // here without a new lookup.
        assertEquals(40, order.status);
        assertFalse(server.store.cars.get("1").rented);
    }

    @Test
    public void slidingToUnlockStartsTheTripAndShowsTheCarInUse() throws Exception {
        TestBackend.signIn();
        final Store.Order order = bookedOrder();
        UnlockActivity unlock = openUnlock(order);

        View slider = unlock.findViewById(R.id.slideUnlock);
        // Drags along the slider's vertical middle from x 1 to 10 px past its right edge, at 0, 10
        // and 20 ms, so the thumb passes the full width.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, slider.getWidth() + 10, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, slider.getWidth() + 10, y, 0));
        // Waits on the store's order object, because the unlock answer arrives on a network
        // thread.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return order.status == 10;
            }
        });
        assertEquals(Arrays.asList("unlock"), server.store.cars.get("1").commands);

        // The popup shows the success for a while, then the order's details open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Robolectric does not open the started screen, so the test builds it from the Intent and
        // waits for the button text.
        Intent detailIntent = shadowOf(unlock).getNextStartedActivity();
        assertEquals(OrderDetailActivity1.class.getName(), detailIntent.getComponent().getClassName());
        final OrderDetailActivity1 detail = open(OrderDetailActivity1.class, detailIntent);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "我要还车".equals(((TextView) detail.findViewById(R.id.btn_submit)).getText().toString());
            }
        });
        String car = ((TextView) detail.findViewById(R.id.tv_car_model)).getText().toString();
        assertTrue(car, car.endsWith(server.store.cars.get("1").plate));
    }

    @Test
    public void bookingWhileSignedOutOpensTheSignIn() throws Exception {
        MainActivity2 home = openCarPanelAtPark();

        // The tap comes more than the fast-click guard's second after the last test's tap.
        Thread.sleep(1100);
        home.findViewById(R.id.layout_RippleAnimation).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // An order count of 3 shows that the tap made no booking.
        assertEquals(3, server.store.orders.size());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text;
     * returns null when none does.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
