/*
 * Pulls the status and result strings out of a payment result map; a null map, or a missing key,
 * leaves the matching field null.
 */
package com.brilanex.blueface.app.pay;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的 map）；resultStatus 为 9000 表示成功
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
