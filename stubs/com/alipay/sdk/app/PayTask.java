// Stand-in for Alipay's SDK (billing, not served): no payment goes through. Each payment answers
// resultStatus "4000" (failed) unless a test's own call to setNextResult sets another result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests: the result the next payment answers, once. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    /**
     * Ignores orderInfo and isShowPayLoading, which the real SDK uses to submit the order.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result != null) {
            return result;
        }
        Map<String, String> failed = new HashMap<>();
        failed.put("resultStatus", "4000");
        failed.put("result", "");
        failed.put("memo", "payment not available");
        return failed;
    }
}
