/*
 * Splits the raw payment result string into resultStatus, result and memo. Any of the three stays
 * null when its key is absent, and all three stay null when the input is null.
 */
package vc.usmaker.cn.vc.alipayUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        // Each match is key={value}, where the lazy value ends only at a brace followed by
        // ";word={" or the end, e.g. resultStatus={ok};memo={} gives "ok" and ""; unknown keys are
        // ignored.
        Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL).matcher(rawResult);
        while (m.find()) {
            switch (m.group(1)) {
                case "resultStatus": resultStatus = m.group(2); break;
                case "result": result = m.group(2); break;
                case "memo": memo = m.group(2); break;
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
