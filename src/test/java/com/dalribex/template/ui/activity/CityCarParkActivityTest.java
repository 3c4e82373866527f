/*
 * Robolectric tests of CityCarParkActivity against a running test server with a signed-in user,
 * with "北京市" (id 110100) set as both the session's share city and MyApplication.currentCity. Each
 * test opens the screen through open(), which packs the map centre into a nested Bundle. Each test
 * then waits on TestBackend.await for the asynchronous answers before asserting. The tests drive
 * the park list, the place search that posts a PoiInfo on the EventBus, the empty state and the
 * city picker dialog through their views. tearDown destroys the controller unconditionally, so
 * every test must call open().
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.bean.CityBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.fragment.CityDialogFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import commonlibrary.event.EventBus;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choose a city; search a city's car parks. */
@RunWith(RobolectricTestRunner.class)
public class CityCarParkActivityTest {

    /** Stands for the home map, which takes the place picked on the park screen. */
    public static class PlaceReceiver {
        /**
         * The latest place handed to onEvent; it stays null until a call arrives, so a null at the
         * assertion means nothing was delivered while the receiver was registered.
         */
        PoiInfo place;

        /**
         * Keeps only the most recent place; a second call overwrites the first.
         */
        public void onEvent(PoiInfo place) {
            this.place = place;
        }
    }

    private StandInServer server;
    private ActivityController<CityCarParkActivity> controller;
    private CityCarParkActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before signing in, and the session city is set here so it is in
        // place before any test builds the activity.
        server = TestBackend.start();
        TestBackend.signIn();
        ShareCityBean city = new ShareCityBean();
        city.setCityId("110100");
        city.setCityName("北京市");
        UserSession.setShareCity(city);
        MyApplication.currentCity = "北京市";
    }

    @After
    public void tearDown() {
        // controller is assigned only in open(), so a test that never opens the screen ends with a
        // NullPointerException here.
        controller.destroy();
        server.stop();
    }

    /** Opens the screen as the home map does, at the map's centre. */
    private void open(double lat, double lng) throws Exception {
        Bundle bundle = new Bundle();
        // The coordinates travel as doubles under "dLat" and "dLon" inside a Bundle stored under
        // the "bundle" extra, not as top-level extras of the intent.
        bundle.putDouble("dLat", lat);
        bundle.putDouble("dLon", lng);
        Intent intent = new Intent().putExtra("bundle", bundle);
        // setup() takes the activity through create, start and resume, so anything it starts at
        // launch is already under way when open returns.
        controller = Robolectric.buildActivity(CityCarParkActivity.class, intent).setup();
        activity = controller.get();
    }

    private ListView parkList() {
        return (ListView) activity.findViewById(R.id.lv_city_car_park);
    }

    @Test
    public void listsTheNearestParksWithCarsThenPicksThePlaceSearchedFor() throws Exception {
        open(39.914848, 116.417666);
        // Waits until the park list has an adapter, which the test takes as the park answer having
        // been shown.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return parkList().getAdapter() != null;
            }
        });
        // 前门停车场 has no car to rent, so it is left out; the others come nearest first.
        assertEquals(2, parkList().getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its text can be read without
        // the ListView laying the row out.
        View first = parkList().getAdapter().getView(0, null, parkList());
        assertEquals("王府井停车场", text(first, R.id.tv_park_name));
        assertEquals("569m", text(first, R.id.tv_juli));
        assertEquals("可租车辆1辆", text(first, R.id.parking_num));
        // getItem gives the bean behind the row, so the second park is checked by its data rather
        // than by its view.
        OpenParkBean.DataBean second = (OpenParkBean.DataBean) parkList().getAdapter().getItem(1);
        assertEquals("天安门东停车场", second.getName());
        assertEquals("2", second.getVehicleNum());

        PlaceReceiver receiver = new PlaceReceiver();
        // Registered before the search so the place posted by the search action is caught, and
        // unregistered right after so it does not stay on the shared default bus into later tests.
        EventBus.getDefault().register(receiver);
        activity.findViewById(R.id.search_location).performClick();
        EditText search = (EditText) activity.findViewById(R.id.search_park);
        search.setText("王府");
        final ListView places = (ListView) activity.findViewById(R.id.lv_city_search);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return places.getAdapter() != null;
            }
        });
        // Exactly one suggestion is expected for the partial text "王府".
        assertEquals(1, places.getAdapter().getCount());
        // Sends the keyboard's search action to the field, as pressing search would; the asserts
        // below expect it to post the place and finish the screen.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        EventBus.getDefault().unregister(receiver);

        assertEquals("王府井", receiver.place.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheEmptyStateWhenNoParkIsNearThePoint() throws Exception {
        // A centre point with no parks near it on the test server.
        open(39.989403, 116.316353);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE;
            }
        });
        // With no parks, the list is GONE while tv_nodata, waited for above, is VISIBLE.
        assertEquals(View.GONE, parkList().getVisibility());
    }

    @Test
    public void aCityChosenInThePickerBecomesTheSessionCity() throws Exception {
        open(39.914848, 116.417666);
        // The dialog reads its cities as a serialized CityBean.DataEntity under "city_data", built
        // here from JSON with 北京市 first and 上海市 second.
        CityBean.DataEntity cities = new Gson().fromJson(
                "{\"list\":[{\"id\":\"110100\",\"showname\":\"北京市\"},{\"id\":\"310100\",\"showname\":\"上海市\"}]}",
                CityBean.DataEntity.class);
        Bundle args = new Bundle();
        args.putSerializable("city_data", cities);
        CityDialogFragment dialog = new CityDialogFragment();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "city");
        // Runs the show transaction now, so that dialog.getView() below is not null.
        activity.getSupportFragmentManager().executePendingTransactions();

        // The session's city starts in the middle; dragging the wheel down a row brings up 上海市.
        View picker = dialog.getView().findViewById(R.id.pick_view);
        // One wheel row is taken as 40dp converted to pixels. For example, at density 1.0 the drag
        // is 40 px, and at 2.0 it is 80 px.
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP share one timestamp and x. Only y moves, by exactly one row, which
        // makes a single-row drag.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + row, 0));
        // tv_park_comit confirms the choice; the result is then read back from UserSession rather
        // than from the dialog.
        dialog.getView().findViewById(R.id.tv_park_comit).performClick();

        assertEquals("310100", UserSession.getCityId());
        assertEquals("上海市", UserSession.getCityName());
        // The parks are asked for again in the new city, which has none near the point.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Reads the text of a TextView found inside a row; a wrong id fails with a ClassCastException
     * or a NullPointerException rather than an assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
