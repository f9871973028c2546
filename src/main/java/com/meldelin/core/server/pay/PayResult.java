/*
 * Parses a payment result string into status, memo and result with one regular expression; unknown
 * keys are skipped, and a key that appears twice keeps its last value.
 */
package com.meldelin.core.server.pay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回结果：resultStatus={9000};memo={...};result={...}
 * 各段的值可以含有分号和花括号，一段到下一个 ";key={" 或结尾为止
 */
public class PayResult {
    /**
     * The value is lazy up to a brace that ends the string or comes before ;key={, so in
     * memo={a;b}};result={x} the memo is a;b}.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // Empty input leaves every field null, which toString prints as null.
            return;
        }
        Matcher matcher = FIELD.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            if (key.equals("resultStatus")) {
                resultStatus = matcher.group(2);
            } else if (key.equals("result")) {
                result = matcher.group(2);
            } else if (key.equals("memo")) {
                memo = matcher.group(2);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * 9000 支付成功，8000 处理中，6001 取消；没有时为null
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
