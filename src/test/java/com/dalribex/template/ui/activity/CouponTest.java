/*
 * Robolectric tests of the coupon screen and the coupon history, each against a freshly started
 * test server with a signed-in user. The server's store holds three coupons at the start. Tests
 * read server.store.coupons directly to learn whether a redeem request reached it. awaitRows waits
 * for a list's adapter to reach an expected count. Each test stores its activity controller in the
 * shared field so that tearDown can destroy it.
 */
package com.dalribex.template.ui.activity;

import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/** The coupon list, redeeming a code, and the history. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private StandInServer server;
    /**
     * The wildcard type lets the field hold the controller of either screen; tearDown destroys it
     * unconditionally, so every test must assign it.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * The test counts one adapter entry on top of the data rows, so awaitRows(list, 2) waits for
     * getCount() == 3, and a null adapter counts as not yet loaded.
     */
    private static void awaitRows(final ListView list, final int rows) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows + 1;
            }
        });
    }

    private CouponActivity openCoupons() throws Exception {
        ActivityController<CouponActivity> c = Robolectric.buildActivity(CouponActivity.class).setup();
        controller = c;
        return c.get();
    }

    @Test
    public void redeemingAKnownCodeAddsACouponAndAUsedCodeShowsTheServersMessage() throws Exception {
        CouponActivity coupons = openCoupons();
        // The rows live in the inner ListView returned by getRefreshableView, not in the
        // PullToRefreshListView itself.
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.re_coupon_tickets)).getRefreshableView();
        awaitRows(list, 1);

        TextView code = (TextView) coupons.findViewById(R.id.et_coupon_inputcode);
        code.setText("HELLO10");
        coupons.findViewById(R.id.tv_coupon_exchange).performClick();
        // Redeeming HELLO10 grows the list from one row to two and the store from three coupons to
        // four, with the new one last at index 3.
        awaitRows(list, 2);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, server.store.coupons.size());
        assertEquals("新用户优惠券", server.store.coupons.get(3).name);

        // The same code again is refused: the server's message appears in the error area while the
        // store stays at four coupons.
        code.setText("HELLO10");
        coupons.findViewById(R.id.tv_coupon_exchange).performClick();
        final TextView error = (TextView) coupons.findViewById(R.id.txt_coupon_error);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "该优惠码已被使用".equals(error.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_coupon_error).getVisibility());
        assertEquals(4, server.store.coupons.size());
    }

    @Test
    public void anEmptyCodeIsNotSent() throws Exception {
        CouponActivity coupons = openCoupons();
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.re_coupon_tickets)).getRefreshableView();
        awaitRows(list, 1);

        ((TextView) coupons.findViewById(R.id.et_coupon_inputcode)).setText("");
        // With an empty code, the list stays visible and the store stays at three, which shows
        // nothing was sent.
        coupons.findViewById(R.id.tv_coupon_exchange).performClick();
        // A sent code hides the list at once while the answer is awaited.
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.re_coupon_tickets).getVisibility());
        assertEquals(3, server.store.coupons.size());
    }

    @Test
    public void theHistoryListsUsedAndExpiredCoupons() throws Exception {
        // The history screen opens with no extras; its two rows are then read at adapter positions
        // 1 and 2.
        ActivityController<CouponHistoryActivity> c = Robolectric.buildActivity(CouponHistoryActivity.class).setup();
        controller = c;
        ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.refresh_coupon_history)).getRefreshableView();
        awaitRows(list, 2);
        View expired = list.getAdapter().getView(1, null, list);
        assertEquals("已过期", ((TextView) expired.findViewById(R.id.tv_coupon_item_status)).getText().toString());
        // An expired coupon's value is shown as a discount, "9折", rather than as an amount.
        assertEquals("9折", ((TextView) expired.findViewById(R.id.tv_coupon_item_money)).getText().toString());
        View used = list.getAdapter().getView(2, null, list);
        assertEquals("已使用", ((TextView) used.findViewById(R.id.tv_coupon_item_status)).getText().toString());
    }
}
