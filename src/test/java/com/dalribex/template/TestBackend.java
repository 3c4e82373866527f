package com.dalribex.template;

import android.os.Looper;

import com.dalribex.template.config.UserSession;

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
        StandInServer server = new StandInServer().start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
        return server;
    }

    /** Signs the stand-in's customer 1 in, as the sign-in screen does. */
    public static void signIn() {
        UserSession.saveLogin("1", "token-1", "13800000000");
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for the stand-in's answer");
    }
}
