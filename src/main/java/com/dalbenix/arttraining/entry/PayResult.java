/*
 * Copies the resultStatus and result entries out of a raw string map at construction. A missing
 * key leaves that field null, and a null map throws NullPointerException.
 */
package com.dalbenix.arttraining.entry;

import java.util.Map;

/**
 * 支付宝支付/授权结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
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
