/*
 * Copies the three known keys of a string map into fields once, at construction; other keys are
 * ignored.
 */
package com.evlato.liuda.ui.screen.pay;

import java.util.Map;

/**
 * The payment SDK's result map read into its three parts: resultStatus ("9000" = paid), result
 * and memo.
 */
public class PayResult {
    private Map<String, String> rawResult;
    /**
     * Fields start empty, so a null map or a missing key leaves a getter returning the empty
     * string.
     */
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /**
     * Public, so it can run again; only keys present in the map are reassigned.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            } else if ("memo".equals(entry.getKey())) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
