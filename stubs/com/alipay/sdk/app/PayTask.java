// Stand-in for the Alipay SDK's PayTask. There is no Alipay client here, so every payV2 call
// answers unpaid: resultStatus "6001" (user cancelled). Only a test may make the next call answer
// paid, through setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Answers with the keys resultStatus, result and memo. The status is "6001" unless a test set
     * another one for this call.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo is ignored here; the SDK pays the order it describes.
        String status = takeNextResultStatus();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(status) ? "no Alipay client, payment cancelled" : "");
        return result;
    }

    /**
     * Test hook: the next payV2 call answers with this resultStatus (e.g. "9000"), then later
     * calls go back to "6001".
     */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeNextResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : CANCELLED;
        nextResultStatus = null;
        return status;
    }
}
