package com.dalribex.template;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.map.MapManager2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import commonlibrary.listener.ApiConfig;
import standin.server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend in-process, points the app at it, and waits for answers.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static StandInServer start() throws Exception {
        // The address is known only once the server has started, so setBaseUrl must come after
        // start.
        StandInServer server = new StandInServer().start(0);
        // The address is static, so the app reaches this server until setBaseUrl is called again.
        ApiConfig.setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** Starts the backend as for the home map: what the start screen asks for allowed, no location known yet. */
    public static StandInServer startForHome() throws Exception {
        StandInServer server = start();
        // Granted up front so that no screen stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        // A static field, so a location left over from an earlier test would carry over. null
        // makes the home map start with none.
        MapManager2.currentLatLng = null;
        return server;
    }

    /** Destroys the opened screens, puts the mock location back and stops the backend. */
    public static void stopForHome(StandInServer server, List<ActivityController<? extends Activity>> controllers) {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Screens are destroyed before the server stops, so they do not outlive the backend
            // they talk to.
            controller.destroy();
        }
        // Reset to a fixed point, so a test that moves the location does not pass it on to the
        // next test.
        LocationClient.setMockLocation(39.915119, 116.403963, "北京市", "东长安街");
        server.stop();
    }

    /** Opens the screen and adds it to those to destroy at the end. */
    public static <T extends Activity> T open(List<ActivityController<? extends Activity>> controllers,
            Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the screen starts another; returns the Intent it started. */
    public static Intent awaitStarted(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // seen once.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Signs the stand-in's customer 1 in, as the sign-in screen does. */
    public static void signIn() {
        // Customer "1" is the customerId the booking test expects on the new order.
        UserSession.saveLogin("1", "token-1", "13800000000");
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time. Idling the main looper runs the answers that Volley posts to
        // it.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep lets the network threads move on between idles.
            Thread.sleep(10);
        }
        // fail throws, so a caller never continues after a timeout.
        fail("timed out waiting for the stand-in's answer");
    }

    /** The map's markers whose icon is the drawable resource (0: drawn from a bitmap). */
    public static List<Marker> markers(BaiduMap map, int icon) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // Matched by resource ID. Icons drawn from a bitmap report 0.
            if (overlay instanceof Marker && ((Marker) overlay).getIcon().getResourceId() == icon) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }
}
