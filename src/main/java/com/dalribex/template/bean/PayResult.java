package com.dalribex.template.bean;

import java.util.Map;

/**
 * The map Alipay's PayTask.payV2 answers with; resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;

    /**
     * A null map leaves resultStatus null, and null never equals "9000".
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
