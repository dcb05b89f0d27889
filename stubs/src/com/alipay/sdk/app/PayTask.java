// Stand-in for the Alipay SDK's PayTask: a payment service that can't be had here (no Alipay
// app or server on this machine); it answers unpaid, as Alipay does when the user leaves the
// cashier without paying.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real call (callers run it on a worker thread) and returns the SDK's result
     * map: resultStatus, result, memo. 6001 means the order was not paid (user left the cashier).
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Both arguments are ignored and Alipay is never contacted; every call gets this same
        // unpaid map.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available on this device; order not paid");
        return result;
    }
}
