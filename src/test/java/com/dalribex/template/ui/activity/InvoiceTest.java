/*
 * Exercises the invoice flow against the StandInServer. Each test signs in, opens
 * InvoiceActivity2, waits for the paid-order list to load and ticks rows by position. The next
 * button then opens ApplyInvoiceActivity1, whose electronic or paper fragment is filled in.
 * Submitting waits for the fragment's no-data view and the success toast, after which the server's
 * InvoiceApi records are checked for order ids, type and address fields. Activities opened through
 * open are collected so tearDown destroys them before stopping the server.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.config.UserSession;
import com.dalribex.template.fragment.ElectronicInvoiceFragment;
import com.dalribex.template.fragment.PaperInvoiceFragment;
import com.zalleria.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.InvoiceApi;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoices from InvoiceActivity2: pick paid orders, apply for an invoice, find it in the history. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    private StandInServer server;
    /**
     * Holds the controllers of every activity opened, including those from apply and the one built
     * directly in the reload test. tearDown destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Signing in before any screen opens makes the order list load customer 1's orders.
        TestBackend.signIn();
        // The server settings the start screen saves: free postage from 50 yuan.
        UserSession.setVersionInfo("{\"code\":\"10000\",\"data\":{\"billAmount\":\"50\"}}");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        server.stop();
    }

    @Test
    public void appliesForElectronicAndPaperInvoicesThatShowInTheHistory() throws Exception {
        InvoiceActivity2 orders = open(InvoiceActivity2.class, null);
        // Customer 1's paid orders, last paid first: 58.00, 36.50, 20.00.
        tick(orders, 3, 0, 1);
        assertEquals("94.50", text(orders, R.id.txt_total_money));
        Fragment electronic = apply(orders, ElectronicInvoiceFragment.class);
        View form = electronic.getView();
        // Picking the company title makes a tax number required, as the refusal test shows, so one
        // is typed.
        form.findViewById(R.id.img_gongsi_taitou).performClick();
        type(form, R.id.et_invoice_name, "北京某某科技有限公司");
        type(form, R.id.et_invoice_nashuibianhao, "91110000123456789X");
        type(form, R.id.et_email_adress, "fapiao@example.com");
        submit(form);

        // After the first submit, the list is awaited until it holds one order: 20.00, the one not
        // yet invoiced. Ticking it gives a total of 20.00.
        tick(orders, 1, 0);
        assertEquals("20.00", text(orders, R.id.txt_total_money));
        form = apply(orders, PaperInvoiceFragment.class).getView();
        type(form, R.id.et_invoice_name, "张三");
        type(form, R.id.et_invoice_nashuibianhao, "110105199003071239");
        // In the paper form, the field with id et_email_adress takes the postal address.
        type(form, R.id.et_email_adress, "北京市东城区东长安街1号");
        type(form, R.id.et_contact_man, "张三");
        type(form, R.id.et_mobile, "13800000000");
        type(form, R.id.et_zipcode, "100010");
        submit(form);

        List<InvoiceApi.Invoice> held = InvoiceApi.invoices(server);
        // Entry 0 is the electronic application, made first: order ids 103 and 102 for the two
        // ticked orders, and type "1". Entry 1 is the paper one, with order 101 and type "0".
        assertEquals(Arrays.asList("103", "102"), held.get(0).orderIds);
        assertEquals("1", held.get(0).openInvoiceType);
        assertEquals("fapiao@example.com", held.get(0).address);
        assertEquals(Arrays.asList("101"), held.get(1).orderIds);
        assertEquals("0", held.get(1).openInvoiceType);
        assertEquals("100010", held.get(1).postalCode);

        // The title's right button starts InvoiceHistoryActivity, which is then opened with that
        // Intent.
        orders.findViewById(R.id.tv_title_right).performClick();
        Activity history = open(InvoiceHistoryActivity.class, shadowOf(orders).getNextStartedActivity());
        final ListView rows = ((PullToRefreshListView) history.findViewById(R.id.refresh_invoice)).getRefreshableView();
        awaitRows(rows, 2);
        // The history lists the newer invoice first: 20.00 from the paper application, then 94.50.
        assertEquals("20.00", text(row(rows, 0), R.id.tv_money));
        assertEquals("94.50", text(row(rows, 1), R.id.tv_money));
    }

    @Test
    public void theOrdersReloadedOnReturningStartWithNothingPickedAndNoTotal() throws Exception {
        // Built directly, not through open, so the test keeps the controller to drive the
        // lifecycle. It is still added to controllers for tearDown.
        ActivityController<InvoiceActivity2> controller = Robolectric.buildActivity(InvoiceActivity2.class).setup();
        controllers.add(controller);
        InvoiceActivity2 orders = controller.get();
        tick(orders, 3, 0, 1);
        assertEquals("94.50", text(orders, R.id.txt_total_money));

        // Back from another screen, the list asks for its first page again.
        final ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.refresh_invoice)).getRefreshableView();
        final ListAdapter shown = rows.getAdapter();
        // Going through pause, stop, restart, start and resume mimics coming back from another
        // screen, which makes the list reload its first page.
        controller.pause().stop().restart().start().resume();
        // The reload replaces the adapter, so the wait ends once the adapter is no longer the one
        // captured before the restart.
        TestBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != shown;
            }
        });
        // The reloaded list starts with nothing ticked, so the total is back to 0.00 instead of
        // the 94.50 ticked before.
        assertEquals("0.00", text(orders, R.id.txt_total_money));
    }

    @Test
    public void refusesACompanyTitleWithoutTaxNumberAndAnEmptyEmail() throws Exception {
        InvoiceActivity2 orders = open(InvoiceActivity2.class, null);
        // Ticks orders 0 and 2, that is 58.00 and 20.00, so the form has orders to apply for.
        tick(orders, 3, 2);
        View form = apply(orders, ElectronicInvoiceFragment.class).getView();
        form.findViewById(R.id.img_gongsi_taitou).performClick();
        type(form, R.id.et_invoice_name, "北京某某科技有限公司");
        // Submitting with a company title but no tax number stops at the tax-number check with its
        // toast. The second submit, with the tax number but no email, stops at the email check.
        form.findViewById(R.id.ripple_findpwd_confrim).performClick();
        assertEquals("请输入纳税编号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_invoice_nashuibianhao, "91110000123456789X");
        form.findViewById(R.id.ripple_findpwd_confrim).performClick();
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server, so it holds no invoice.
        assertTrue(InvoiceApi.invoices(server).isEmpty());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits for the list to show count orders, then ticks the rows at the given positions. */
    private void tick(InvoiceActivity2 activity, int count, int... positions) throws Exception {
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.refresh_invoice)).getRefreshableView();
        // The wait must come first: rows exist only after the server answers, and row builds views
        // from the adapter.
        awaitRows(rows, count);
        for (int position : positions) {
            row(rows, position).findViewById(R.id.img_check_box).performClick();
        }
    }

    private void awaitRows(final ListView rows, final int count) throws Exception {
        TestBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes the pull-to-refresh header and any footer, so both
                // are subtracted. With one header and no footer, 3 orders make the adapter report
                // 4.
                return rows.getAdapter() != null && rows.getAdapter().getCount()
                        - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == count;
            }
        });
    }

    /** The row the list shows for the item at position (below the pull-to-refresh header). */
    private static View row(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row for the item, offset past the
        // headers, so it shows the item's current state.
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + position, null, rows);
    }

    /** "Next" on the order list opens the two-tab form; returns its page of the given type. */
    private Fragment apply(InvoiceActivity2 orders, Class<? extends Fragment> page) {
        orders.findViewById(R.id.btn_next_to_kaipiao).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        // Checking the started class first gives a clear failure if the next button opened any
        // other screen.
        assertEquals(ApplyInvoiceActivity1.class.getName(), intent.getComponent().getClassName());
        ApplyInvoiceActivity1 form = open(ApplyInvoiceActivity1.class, intent);
        // Both tab pages are looked up among the fragment manager's fragments after setup. The
        // first of the requested type is returned; otherwise an AssertionError ends the test.
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private void submit(final View form) throws Exception {
        form.findViewById(R.id.ripple_findpwd_confrim).performClick();
        TestBackend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test treats the no-data view turning visible as the sign that the server
                // accepted the application.
                return form.findViewById(R.id.ndv_invoice_nodata).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
