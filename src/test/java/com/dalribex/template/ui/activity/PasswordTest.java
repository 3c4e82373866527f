/*
 * Covers resetting a forgotten password through FindPasswordActivity and changing it through
 * UpdatePassWordActivity. Results are checked on the server's record for customer 1, whose
 * password starts as 123456. Screens are chained as the app starts them: each click's next started
 * Intent opens the following activity through open, which records the controllers for tearDown.
 * The reset helper enters the phone and waits for the code field to fill. The sign-in helper
 * proves the new password works by clearing the code and typing the password instead.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Reset a forgotten password with an SMS code; change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private StandInServer server;
    /**
     * The server's record for customer 1, read after each action so the assertions see the
     * server's changes.
     */
    private Store.Customer customer;
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        customer = server.store.customers.get("1");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.destroy();
        }
        server.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Some field ids name a container whose first child is the EditText. The helper types into
     * that child, or into the view itself when it is not a ViewGroup.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        EditText edit = (EditText) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : view);
        edit.setText(text);
    }

    /**
     * Reaches the reset screen from the sign-in screen's forgot-password link, asks for a code and
     * waits until it appears in the code field. It then types the same new password twice and
     * leaves the confirm click to the caller.
     */
    private FindPasswordActivity findPasswordWithCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_forget_password).performClick();
        final FindPasswordActivity find = open(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        type(find, R.id.et_findpwd_phone, customer.phone);
        find.findViewById(R.id.tv_findpwd_sendmail).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditText) find.findViewById(R.id.et_findpwd_inputcode)).length() > 0;
            }
        });
        type(find, R.id.et_findpwd_inputpwd, "654321");
        type(find, R.id.et_findpwd_confrimpwd, "654321");
        return find;
    }

    @Test
    public void resetsThePasswordWithTheCodeAndSignsInWithIt() throws Exception {
        final FindPasswordActivity find = findPasswordWithCode();
        find.findViewById(R.id.ripple_findpwd_confrim).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return find.isFinishing();
            }
        });
        // The server's record now holds the new password.
        assertEquals("654321", customer.password);
        // Signed in over the first sign-in screen, it only finishes.
        assertNull(shadowOf(signInWithTheNewPassword(shadowOf(find).getNextStartedActivity())).getNextStartedActivity());
    }

    /** Signs in on the sign-in screen the Intent opens, with the password "654321". */
    private LoginActivity signInWithTheNewPassword(Intent intent) throws Exception {
        final LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.et_phone, customer.phone);
        login.findViewById(R.id.btn_next).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditText) login.findViewById(R.id.et_login_code)).length() > 0;
            }
        });
        // Clearing the filled-in code makes the sign-in rely on the password field alone.
        type(login, R.id.et_login_code, "");
        type(login, R.id.et_login_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Success means the session holds this customer's id.
        assertEquals(customer.id, UserSession.getCustomerId());
        return login;
    }

    @Test
    public void refusesAWrongCode() throws Exception {
        final FindPasswordActivity find = findPasswordWithCode();
        // "x" cannot match the code sent, so the reset is refused and the password stays 123456.
        type(find, R.id.et_findpwd_inputcode, "x");
        find.findViewById(R.id.ripple_findpwd_confrim).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("123456", customer.password);
    }

    @Test
    public void changesThePasswordWithTheOldOneThenSigningInOpensTheHome() throws Exception {
        // Changing a password needs a signed-in session.
        TestBackend.signIn();
        final UpdatePassWordActivity update = open(UpdatePassWordActivity.class, null);
        type(update, R.id.et_ond_pas, "123456");
        type(update, R.id.et_new_pas, "654321");
        type(update, R.id.et_update_pas_again, "654321");
        update.findViewById(R.id.ripple_findpwd_confrim).performClick();
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return update.isFinishing();
            }
        });
        assertEquals("654321", customer.password);
        // After the change the session is signed out, shown by customer id "-1".
        assertEquals("-1", UserSession.getCustomerId());

        // Every other screen was finished: the sign-in, the only screen left, goes on to the home.
        Intent signIn = shadowOf(update).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity login = signInWithTheNewPassword(signIn);
        // Signing in from this screen starts MainActivity2 as the home.
        assertEquals(MainActivity2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesTwoDifferentNewPasswords() {
        TestBackend.signIn();
        UpdatePassWordActivity update = open(UpdatePassWordActivity.class, null);
        type(update, R.id.et_ond_pas, "123456");
        type(update, R.id.et_new_pas, "654321");
        type(update, R.id.et_update_pas_again, "654322");
        // The check for a mismatch is asserted right after the click, without awaiting, so it must
        // run on the click itself.
        update.findViewById(R.id.ripple_findpwd_confrim).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
