/*
 * Splits a payment result string on semicolons and keeps the text between key={ and the last } of
 * each part for resultStatus, result and memo; only the status has a getter.
 */
package com.lantalio.common.util.utils;

import android.text.TextUtils;

/**
 * 支付宝支付结果: parses the result string of PayTask.pay, e.g.
 * "resultStatus={9000};result={...};memo={...}". 9000 means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                // resultStatus is tested before result because it also starts with "result" and
                // would otherwise be taken as result.
                resultStatus = gatValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = gatValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = gatValue(part, "memo");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // For the part memo={abc}: the prefix memo={ is at 0 and the last } at 9, so the value is
        // characters 6 to 8, abc; memo={} gives an empty string and a missing brace gives null.
        if (start < 0 || end < start + prefix.length()) return null;
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
