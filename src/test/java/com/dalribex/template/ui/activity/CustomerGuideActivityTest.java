/*
 * Robolectric tests of the customer guide screen, run with a test server, a signed-in user and the
 * hotline 4008001234 saved in UserSession before the screen opens. setUp builds the activity and
 * waits for the guide list to get an adapter, so each test starts from a loaded list. One test
 * follows a row click into CustomerGuideItemActivity by building that activity from the started
 * intent. The other follows the hotline dialog through to the dial intent.
 */
package com.dalribex.template.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;
import com.dalribex.template.config.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.HelpApi;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The customer guide as the side menu opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerGuideActivityTest {

    private StandInServer server;
    private ActivityController<CustomerGuideActivity> controller;
    /**
     * Set only by the test that opens an entry, so tearDown destroys it only when present.
     */
    private ActivityController<CustomerGuideItemActivity> item;
    private CustomerGuideActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        // The hotline is stored before the activity is built, because the test expects it in
        // tv_call right after setup.
        UserSession.setCustomerHotline("4008001234");
        controller = Robolectric.buildActivity(CustomerGuideActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.lv_user_guide);
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
    }

    @After
    public void tearDown() {
        if (item != null) {
            item.destroy();
        }
        controller.destroy();
        server.stop();
    }

    @Test
    public void listsTheGuidesAndOpensAnEntrysPage() {
        // The screen's rows are compared with the guide list that HelpApi.guides reads from the
        // server.
        List<HelpApi.Guide> guides = HelpApi.guides(server);
        assertEquals(guides.size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(guides.get(1).title, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // Under Robolectric the click only records the started intent; the test then builds
        // CustomerGuideItemActivity from that intent itself.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        item = Robolectric.buildActivity(CustomerGuideItemActivity.class, intent).setup();
        assertEquals(guides.get(1).title,
                ((TextView) item.get().findViewById(R.id.tv_title_top)).getText().toString());
        WebView page = (WebView) item.get().findViewById(R.id.webView);
        // The page URL is the server's base URL with the guide's path appended.
        assertEquals(server.getBaseUrl() + guides.get(1).path, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void callsTheConfiguredHotline() {
        assertEquals("客服热线：4008001234", ((TextView) activity.findViewById(R.id.tv_call)).getText().toString());
        activity.findViewById(R.id.ll_userguide_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> dial = new ArrayList<View>();
        // The dial button is found by its text "拨打"; the last match is taken in case several views
        // carry that text.
        dialog.getWindow().getDecorView().findViewsWithText(dial, "拨打", View.FIND_VIEWS_WITH_TEXT);
        dial.get(dial.size() - 1).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL with a tel: Uri opens the dialer with the number filled in rather than
        // placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:4008001234"), call.getData());
    }
}
