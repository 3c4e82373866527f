/*
 * Each test starts the StandInServer and opens LoginActivity. A phone number is entered, the next
 * button requests an SMS code, and the test waits for the code section to appear with the code
 * filled in. A successful sign-in is checked against the server's customer record and UserSession.
 * A wrong code and a short number are checked for their refusals.
 */
package com.dalribex.template.ui.activity;

import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign in with a phone number and the SMS code the stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * Waits for ll_login_code to turn visible, which the test treats as the sign that the code
     * request was answered.
     */
    private void askForCode(String phone) throws Exception {
        EditText phoneEdit = (EditText) activity.findViewById(R.id.et_phone);
        phoneEdit.setText(phone);
        activity.findViewById(R.id.btn_next).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.ll_login_code).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void signsANewPhoneNumberInWithItsCode() throws Exception {
        askForCode("13912345678");
        assertEquals("13912345678", ((TextView) activity.findViewById(R.id.tv_login_phone)).getText().toString());
        // The code field is left as it was filled in, so the code sent is the one the server
        // issued.
        activity.findViewById(R.id.btn_login).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                // The activity finishing marks a completed sign-in.
                return activity.isFinishing();
            }
        });
        // The customer id now held by UserSession must name a customer in the server's store, and
        // the session's token and phone must match that record.
        Store.Customer customer = server.store.customers.get(UserSession.getCustomerId());
        assertEquals("13912345678", customer.phone);
        assertEquals(customer.token, UserSession.getToken());
        assertEquals("13912345678", UserSession.getPhone());
    }

    @Test
    public void refusesAWrongCode() throws Exception {
        askForCode("13800000000");
        EditText codeEdit = (EditText) activity.findViewById(R.id.et_login_code);
        // Adding 1 modulo 1000000 and padding to six digits always gives a different code: 123456
        // becomes 123457, and 999999 wraps to 000000.
        int sent = Integer.parseInt(codeEdit.getText().toString());
        codeEdit.setText(String.format("%06d", (sent + 1) % 1000000));
        activity.findViewById(R.id.btn_login).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        // The session stays signed out, which it marks with customer id "-1".
        assertEquals("-1", UserSession.getCustomerId());
    }

    @Test
    public void showsTheErrorForAnInvalidPhoneNumber() {
        EditText phoneEdit = (EditText) activity.findViewById(R.id.et_phone);
        phoneEdit.setText("1381234");
        // The field formats the digits as typed, with a space after the third: "1381234" shows as
        // "138 1234".
        assertEquals("138 1234", phoneEdit.getText().toString());
        // Seven digits are refused. The error is checked straight after the click, without
        // awaiting, so it must be shown synchronously.
        activity.findViewById(R.id.btn_next).performClick();
        TextView error = (TextView) activity.findViewById(R.id.tv_error);
        assertTrue(error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.login_phone_error), error.getText().toString());
    }
}
