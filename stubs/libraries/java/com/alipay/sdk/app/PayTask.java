// Stand-in for Alipay's app payment SDK (com.alipay.sdk:alipaysdk-android, com.alipay.sdk.app.PayTask),
// which no registry here serves. It pays nothing: payV2 answers "not paid" (resultStatus "6001",
// the user left the cashier) unless a test's own call sets another answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextStatus = "6001";
    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the cashier for orderInfo; blocks like the real SDK; answers the result map. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        String status = nextStatus;
        nextStatus = "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "支付未完成");
        result.put("result", "");
        return result;
    }

    /** For tests only: the resultStatus the next payV2 answers ("9000" paid, "4000" failed, ...). */
    public static void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** For tests only: the order string the last payV2 was given. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }
}
