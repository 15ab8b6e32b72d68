// Stand-in for the Alipay SDK (billing): pays nothing, pay answers 6001 (user cancelled); only test code may change resultStatusForTests.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static String resultStatusForTests = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    public String pay(String orderInfo, boolean showLoading) {
        String s = resultStatusForTests;
        return "resultStatus={" + s + "};result={" + ("9000".equals(s) ? orderInfo : "") + "};memo={" + ("6001".equals(s) ? "用户取消" : "") + "}";
    }
}
