/*
 * Drives the login, server-address, fee and settings screens under Robolectric against a
 * StandInServer that setUp starts for each test, checking what each screen shows and which
 * activity it starts next. Every activity is opened through open, which records its controller.
 * tearDown destroys each recorded controller before it stops the server.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Point the app at a server; the settings screen's pages and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SetUrlAndSettingTest {

    private StandInServer server;
    /**
     * Filled by open in opening order. tearDown destroys each of them before the server stops, so
     * no activity is left running against a stopped server.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        server.stop();
    }

    /**
     * Builds the activity and runs it through setup (create, start, resume, visible), then keeps
     * its controller for tearDown.
     */
    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void savedAddressReceivesTheNextRequest() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // A long press on the login logo starts the address screen. That intent is passed to the
        // next open, so SetUrlActivity receives the same extras.
        login.findViewById(R.id.iv_login_logo).performLongClick();
        Intent setUrlIntent = shadowOf(login).getNextStartedActivity();
        SetUrlActivity setUrl = open(SetUrlActivity.class, setUrlIntent);
        EditText urlEdit = (EditText) setUrl.findViewById(R.id.et_set_url);
        // The address field starts out holding the address in use, which here is the first
        // server's base URL.
        assertEquals(server.getBaseUrl(), urlEdit.getText().toString());

        // A second server is started and the first one stopped, so after the save only the saved
        // address can still answer a request.
        StandInServer other = new StandInServer().start(0);
        server.stop();
        urlEdit.setText(other.getBaseUrl());
        setUrl.findViewById(R.id.btn_set_url_save).performClick();
        // Saving finishes the screen. From here on, later screens must use the new address.
        assertTrue(setUrl.isFinishing());

        FeeInfoActivity fee = open(FeeInfoActivity.class, null);
        final WebView webView = (WebView) fee.findViewById(R.id.webView);
        // The WebView loads in its own time, so the test polls until some URL has been loaded
        // before it compares the URL.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        // tearDown stops only server, so this second server is stopped here, before the assertion
        // can fail.
        other.stop();
        assertEquals(other.getBaseUrl() + "/static/fee_rules.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void opensItsPagesAndSignsOut() {
        // signIn gives a signed-in session that the logout at the end must clear.
        TestBackend.signIn();
        SettingActivity setting = open(SettingActivity.class, null);
        // rows and pages are parallel arrays: the row at index i must start the page at index i.
        // For example, index 2, the fee row, must start FeeInfoActivity.
        int[] rows = {R.id.tv_setting_password, R.id.tv_setting_guide, R.id.tv_setting_fee, R.id.tv_setting_agreement};
        Class<?>[] pages = {UpdatePassWordActivity.class, UserGuideActivity.class, FeeInfoActivity.class, AgreeMentActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against its own started activity and not an earlier one.
            assertEquals(pages[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
        setting.findViewById(R.id.btn_setting_logout).performClick();
        // After sign-out the session's customer id reads "-1", and the screen is finishing.
        assertEquals("-1", UserSession.getCustomerId());
        assertTrue(setting.isFinishing());
    }
}
