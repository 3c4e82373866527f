// Stand-in for the old WeChat pay SDK's WXAPIFactory. There is no WeChat app here: the API it
// creates reports support level 0 (not installed) unless a test sets one, records each request
// handed to sendReq so a test can read it, and never completes a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static int supportApiForTest;

    private static PayReq lastSentReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI();
    }

    /** Test hook: the level getWXAppSupportAPI answers from now on (0 means not installed). */
    public static synchronized void setSupportApiForTest(int level) {
        supportApiForTest = level;
    }

    /** Test hook: the last request passed to sendReq, or null if none was sent. */
    public static synchronized PayReq getLastSentReqForTest() {
        return lastSentReq;
    }

    private static class LocalWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            synchronized (WXAPIFactory.class) {
                return supportApiForTest;
            }
        }

        /** Records the request; no WeChat takes it, so it answers false and nothing is paid. */
        @Override
        public boolean sendReq(PayReq req) {
            synchronized (WXAPIFactory.class) {
                lastSentReq = req;
            }
            return false;
        }
    }
}
