/*
 * Parses Alipay's result string into its status and result values; the memo part is read past and
 * dropped, and empty input leaves both null.
 */
package com.eldetia.alipay;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, in its format resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split("};")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        String value = content.substring(prefix.length());
        // Only the last part keeps its closing brace after the split: "result={ok}" gives "ok",
        // and so does "result={ok".
        return value.endsWith("}") ? value.substring(0, value.length() - 1) : value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
