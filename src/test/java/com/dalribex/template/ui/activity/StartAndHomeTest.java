/*
 * Runs the app's start sequence and home screen under Robolectric against a StandInServer from
 * TestBackend.startForHome. Tests edit its Store before opening screens, so the app reads the
 * changed data. Screens are opened through TestBackend.open, which adds each controller to the
 * list that stopForHome receives in tearDown. Time is moved on with the main looper's idleFor.
 * Otherwise TestBackend.await polls until server answers appear in views, map markers or toasts.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.zalleria.library.view.pulltorefresh.internal.PullToRefreshSwipListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.host.AppHost;
import standin.server.MessageApi;
import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (version check, advert, home), the home map and its side menu, and its wallet recharge. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    private StandInServer server;
    /**
     * Shared with TestBackend.open, which appends to it, and handed whole to stopForHome together
     * with the server.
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

    @Test
    public void startsThroughTheStartAdvertOnToTheHomeMap() throws Exception {
        // The store's first advert is the one the start screen must show, with its image path
        // joined to the server's base URL.
        Store.Advert advert = server.store.adverts.get(0);
        Activity loading = open(LoadingActivity.class, null);

        // Waits for LoadingActivity to start its next screen. That intent is then used to open
        // StartActivity.
        Intent start = TestBackend.awaitStarted(loading);
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        StartActivity startScreen = open(StartActivity.class, start);
        // Reads the activity's adverts field directly: one advert in the store must give exactly
        // one entry.
        assertEquals(1, startScreen.adverts.size());
        assertEquals(server.getBaseUrl() + advert.image, startScreen.adverts.get(0).getAndroidImgUrl());

        // A single advert shows for 1.5 s, then the home map opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Once 1.5 s have passed, the start screen has started MainActivity2 and is finishing
        // itself.
        Intent home = shadowOf(startScreen).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertTrue(startScreen.isFinishing());
    }

    @Test
    public void aRequiredUpdateKeepsTheAppOnTheUpdateDialog() throws Exception {
        // Release "1" is changed to a newer version (code "2", name "2.0") with isForced "1", so
        // the version check finds an update the user cannot skip.
        Store.Release release = server.store.releases.get("1");
        release.versionCode = "2";
        release.versionName = "2.0";
        release.isForced = "1";
        Activity loading = open(LoadingActivity.class, null);

        // The dialog appears only after the version request returns, so the test polls for it.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AppHost.describe turns the dialog's views into text. That text must contain the new
        // version label and the second expected label, and it is also the assertion message if the
        // check fails.
        String shown = AppHost.describe(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("版本号：2.0") && shown.contains("退出"));
        // Not even the start screen's time-out moves on past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After 15 s the dialog is still showing, and the null from getNextStartedActivity shows
        // LoadingActivity started no screen at all.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void theHomeMapShowsTheCitysParksAndOnZoomingInItsRentableCars() throws Exception {
        // Park "1" supplies both the mocked device location and the later zoom target. The city
        // and street strings are passed along with its coordinates.
        Store.Park park = server.store.parks.get("1");
        LocationClient.setMockLocation(park.lat, park.lng, "北京市", "东长安街");
        // Car "3" is marked rented, so it must stay off the map. The test then expects exactly two
        // car markers, all at car 1's coordinates.
        server.store.cars.get("3").rented = true;
        final MainActivity2 home = open(MainActivity2.class, null);
        final BaiduMap map = ((MapView) home.findViewById(R.id.map_view)).getMap();

        // The parks' markers are drawn from a bitmap (the park's car count on it).
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once there is one marker per park in the store.
                return TestBackend.markers(map, 0).size() == server.store.parks.size();
            }
        });

        // The user zooms in on the park and refreshes: the rentable cars show.
        map.moveMap(new MapStatus.Builder().target(new LatLng(park.lat, park.lng)).zoom(17f).build());
        // After the map is zoomed to 17 over the park, the refresh button asks again, and this
        // time the rentable cars are drawn.
        home.findViewById(R.id.btn_refresh_loc_data).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly two car markers are expected, because the rented car 3 is not drawn.
                return TestBackend.markers(map, R.drawable.icon_car_location).size() == 2;
            }
        });
        Store.Car car1 = server.store.cars.get("1");
        for (Marker car : TestBackend.markers(map, R.drawable.icon_car_location)) {
            // The 1e-9 tolerance means each marker must sit on car 1's stored coordinates, not
            // just near them.
            assertEquals(car1.lat, car.getPosition().latitude, 1e-9);
            assertEquals(car1.lng, car.getPosition().longitude, 1e-9);
        }
    }

    @Test
    public void readingTheLastUnreadMessageHidesTheBadgeAndReadingAnotherKeepsItHidden() throws Exception {
        // Customer "1"'s message list is edited in place: with entries 1 and 2 marked read, only
        // entry 0 stays unread, so the unread count must read "1".
        List<MessageApi.Message> messages = MessageApi.messages(server, "1");
        messages.get(1).readstatus = "1";
        messages.get(2).readstatus = "1";
        TestBackend.signIn();
        MainActivity2 home = open(MainActivity2.class, null);
        // Clicking the home menu item opens the side menu, whose unread count is then awaited.
        shadowOf(home).clickMenuItem(android.R.id.home);
        final TextView unread = (TextView) home.findViewById(R.id.tv_no_read);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(unread.getText().toString());
            }
        });
        View badge = home.findViewById(R.id.img_msg_no_read);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // From the menu's message center the unread message, then a read one, is opened.
        home.findViewById(R.id.ll_member_management_websiteletter).performClick();
        WebsiteLetterActivity center = open(WebsiteLetterActivity.class, shadowOf(home).getNextStartedActivity());
        // The list's header sits at position 0. Position 1 is the one unread message, and position
        // 2 is a message already read.
        for (int position : new int[]{1, 2}) {
            final ListView list = ((PullToRefreshSwipListView) center.findViewById(R.id.swip_list)).getRefreshableView();
            TestBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    // The rows minus the header views must equal the store's three messages before
                    // any row is clicked.
                    return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 3;
                }
            });
            // The row view is built from the adapter, so the click goes through the list's item
            // listener as a tap would.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
            Activity detail = open(WebsiteLetterDetailActivity.class, shadowOf(center).getNextStartedActivity());
            final TextView content = (TextView) detail.findViewById(R.id.tv_websiteletter_detail);
            TestBackend.await(new Callable<Boolean>() {
                public Boolean call() {
                    return content.getText().length() > 0;
                }
            });
            // The first pass hides the badge. The second pass opens a message that is already
            // read, and the badge must stay hidden.
            assertEquals(View.INVISIBLE, badge.getVisibility());
        }
    }

    @Test
    public void theSideMenuShowsTheSignedInCustomerAndUnreadMessagesAndTheWalletRecharges() throws Exception {
        final MainActivity2 home = open(MainActivity2.class, null);

        // Signed out, the menu shows no unread badge.
        shadowOf(home).clickMenuItem(android.R.id.home);
        // idle runs the menu's pending main-thread work before the badge is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.img_msg_no_read).getVisibility());
        // This second click closes the menu, so after signIn the next click opens it afresh and
        // fetches the counts for the signed-in customer.
        shadowOf(home).clickMenuItem(android.R.id.home);

        TestBackend.signIn();
        shadowOf(home).clickMenuItem(android.R.id.home);
        final TextView name = (TextView) home.findViewById(R.id.tv_member_management_nickname);
        final TextView unread = (TextView) home.findViewById(R.id.tv_no_read);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The nickname is the customer's phone number with its middle digits masked, and
                // "3" means every message is unread.
                return "138****0000".equals(name.getText().toString()) && "3".equals(unread.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_msg_no_read).getVisibility());

        // A message read, the menu opened again counts one less.
        MessageApi.messages(server, "1").get(0).readstatus = "1";
        // The store change reaches the app only on a new request, so the menu is closed and opened
        // again to fetch the count, now "2".
        shadowOf(home).clickMenuItem(android.R.id.home);
        shadowOf(home).clickMenuItem(android.R.id.home);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(unread.getText().toString());
            }
        });

        // Customer 1 is verified: the wallet's recharge goes on to Alipay, which answers unpaid.
        home.findViewById(R.id.ll_member_management_account_new).performClick();
        Intent wallet = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), wallet.getComponent().getClassName());
        final AccountActivity account = open(AccountActivity.class, wallet);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "¥200.00".equals(((TextView) account.findViewById(R.id.txt_account_money)).getText().toString());
            }
        });
        // The pay method is picked before the pay button is pressed. The wait ends on the toast
        // text that the failed payment shows.
        account.findViewById(R.id.img_pay_use_zhifubao).performClick();
        account.findViewById(R.id.tv_pay_boud).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "付款失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
