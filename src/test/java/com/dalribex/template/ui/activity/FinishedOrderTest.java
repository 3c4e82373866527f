/*
 * Robolectric tests of what follows a finished trip: writing and reading back a review, the price
 * breakdown, and choosing a coupon for an unpaid order. trip() puts order 7 for customer 1 in car
 * 1 straight into the server's store, with times counted back from now. Screens opened afterwards
 * load that order through their requests. Every activity is opened through open(), which keeps its
 * controller in a list that tearDown destroys. The tests compare the screens' text with fields of
 * the same Store.Order object, which the server updates in place.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A finished trip against the stand-in: its review, its details and price, the coupon for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedOrderTest {

    /**
     * Milliseconds in one minute, used to lay out the trip's times.
     */
    private static final long MINUTE = 60000L;

    private StandInServer server;
    /**
     * Holds every controller opened in a test, so a test can open several screens and tearDown
     * destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        server.stop();
    }

    /** Customer 1's trip in car 1: 30 minutes, 2 km, with the car's insurance, returned at park 1. */
    private Store.Order trip(int status) {
        // The car's first insurance is copied onto the order, so car 1 must have at least one.
        Store.Car car = server.store.cars.get("1");
        Store.Order order = new Store.Order();
        order.id = "7";
        order.customerId = "1";
        order.carId = car.id;
        order.rentParkId = "1";
        order.returnParkId = "1";
        // Status comes from the caller. The review and detail tests pass 50, which the detail
        // screen shows as "已完成", and the coupon test passes 20.
        order.status = status;
        // Returned one minute ago, picked up 30 minutes before that and created 5 minutes before
        // pickup, which gives a 30-minute rental.
        order.returnTime = System.currentTimeMillis() - MINUTE;
        order.pickupTime = order.returnTime - 30 * MINUTE;
        order.createTime = order.pickupTime - 5 * MINUTE;
        order.mileage = 2;
        order.insurances.add(car.insurances.get(0));
        // Stored under id "7", so screens that ask for that id are served this very object.
        server.store.orders.put(order.id, order);
        return order;
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Registered before returning, so the screen is destroyed even if the test fails later.
        controllers.add(controller);
        return controller.get();
    }

    private CommentActivity openComment(String orderId) throws Exception {
        // photoPath is passed as an empty string.
        Intent intent = new Intent().putExtra("orderid", orderId).putExtra("photoPath", "");
        final CommentActivity activity = open(CommentActivity.class, intent);
        // The review is loaded behind a progress dialog, which closes when the answer arrives.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // A null latest dialog means none has been shown yet; the wait ends only once a
                // dialog exists and has closed.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return activity;
    }

    @Test
    public void aReviewIsSentAndReadsBack() throws Exception {
        final Store.Order order = trip(50);
        final CommentActivity activity = openComment(order.id);
        ((RadioButton) activity.findViewById(R.id.rb_comment_chaping)).performClick();
        ((TextView) activity.findViewById(R.id.et_comment_content)).setText("车内有异味");
        activity.findViewById(R.id.tv_comment_commit).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The chosen rating reaches the stored order as score "1", and the typed text as its
        // evaluation.
        assertEquals("1", order.score);
        assertEquals("车内有异味", order.evaluation);

        // A second screen for the same order finds the saved review. It hides the submit button
        // and shows the saved text and rating.
        final CommentActivity again = open(CommentActivity.class,
                new Intent().putExtra("orderid", order.id).putExtra("photoPath", ""));
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return again.findViewById(R.id.tv_comment_commit).getVisibility() == View.GONE;
            }
        });
        assertEquals("车内有异味", ((TextView) again.findViewById(R.id.tv_comment_content)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_comment_chaping)).isChecked());
    }

    @Test
    public void aSecondReviewIsRefused() throws Exception {
        final Store.Order order = trip(50);
        final CommentActivity activity = openComment(order.id);
        // The review is written into the store after the screen has loaded, so the screen still
        // offers submit but the server refuses it.
        order.score = "5";
        order.evaluation = "很好";
        activity.findViewById(R.id.tv_comment_commit).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "该订单已评价，不能重复评价".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("5", order.score);
        // On refusal the screen stays open, and the stored score remains "5".
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theFinishedOrderShowsItsPriceDetail() throws Exception {
        trip(50);
        final OrderDetailNewActivity activity = open(OrderDetailNewActivity.class,
                new Intent().putExtra("orderId", "7"));
        final LinearLayout lines = (LinearLayout) activity.findViewById(R.id.ll_price_detail);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Both the three price lines and a non-empty total must be present before the
                // values are read.
                return lines.getChildCount() == 3
                        && text(activity.getWindow().getDecorView(), R.id.tv_zongji).length() > 0;
            }
        });
        // 30 minutes at 0.50, 2 km at 1.00, the insurance at 10.00.
        assertEquals("时长费(30分钟)", text(lines.getChildAt(0), R.id.tv_typeText));
        // For example, 30 minutes × 0.50 gives 15.00, 2 km × 1.00 gives 2.00, and the insurance
        // adds 10.00, so the total is 27.00.
        assertEquals("¥15.00", text(lines.getChildAt(0), R.id.tv_money));
        assertEquals("¥2.00", text(lines.getChildAt(1), R.id.tv_money));
        assertEquals("¥10.00", text(lines.getChildAt(2), R.id.tv_money));
        assertEquals("¥27.00", text(activity.getWindow().getDecorView(), R.id.tv_zongji));
        assertEquals("已完成", text(activity.getWindow().getDecorView(), R.id.tv_orderdetail_status));
    }

    @Test
    public void choosingACouponLowersThePrice() throws Exception {
        final Store.Order order = trip(20);
        // strActualPayPrice passes the amount to pay as text, here the 27.00 total of this trip.
        Intent intent = new Intent().putExtra("orderId", order.id).putExtra("strActualPayPrice", "27.00");
        final CouponSelectActivity activity = open(CouponSelectActivity.class, intent);
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_coupon_select))
                .getRefreshableView();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for at least one row beyond the list's header views.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });
        // The customer's one usable coupon: 5 yuan off.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The first coupon row sits right after the headers, so its adapter position equals the
        // header count.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Picking the coupon records its id on the stored order.
        assertEquals("1", order.couponId);

        final OrderDetailNewActivity detail = open(OrderDetailNewActivity.class,
                new Intent().putExtra("orderId", order.id));
        final View root = detail.getWindow().getDecorView();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.ll_ordernew).getVisibility() == View.VISIBLE
                        && text(root, R.id.tv_zongji).length() > 0;
            }
        });
        // The total stays at 27.00, while the coupon's 5.00 is subtracted to give 22.00 to pay.
        assertEquals("¥27.00", text(root, R.id.tv_zongji));
        assertEquals("¥5.00", text(root, R.id.tv_youhui));
        assertEquals("¥22.00", text(root, R.id.tv_shifu));
    }

    /**
     * Finds a TextView under parent; the tests pass the window's decor view to search the whole
     * screen.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
