// Stand-in for Alipay's PayTask (com.alipay.sdk, not served by Maven Central).
// A payment stand-in that answers unpaid: payV2 takes no money and returns the result of a payment the user
// cancelled (resultStatus "6001"), unless a test has set another answer with setResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";
    private static String result = "";
    private static String memo = "操作已经取消。";

    public PayTask(Activity activity) {
    }

    /** For tests: the answer the next payV2 calls give. */
    public static void setResult(String status, String resultText, String memoText) {
        resultStatus = status;
        result = resultText;
        memo = memoText;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        return answer;
    }
}
