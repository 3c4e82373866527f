/*
 * Starts the StandInServer, signs in through TestBackend, opens InviteFriendsActivity and waits
 * until its code text is filled from the server answer. Only then does it check the code and the
 * invite-count message.
 */
package com.dalribex.template.ui.activity;

import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/** The invite screen shows the customer's invitation code. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    private StandInServer server;
    private ActivityController<InviteFriendsActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    @Test
    public void showsTheInvitationCode() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn();
        controller = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        final TextView code = (TextView) controller.get().findViewById(R.id.tvCode);
        // The code arrives asynchronously, so the test polls with TestBackend.await until the
        // TextView is non-empty instead of asserting right after setup.
        TestBackend.await(new Callable<Boolean>() {
            public Boolean call() {
                return code.getText().length() > 0;
            }
        });
        // YQ0001 and a count of 0 are the values the server holds for the customer that
        // TestBackend.signIn signed in.
        assertEquals("YQ0001", code.getText().toString());
        assertEquals("已有 0 位好友使用了您的邀请码",
                ((TextView) controller.get().findViewById(R.id.invite_code_msg1)).getText().toString());
    }
}
