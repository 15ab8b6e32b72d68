// Stand-in for a UnionPay plugin internal: the log helper.
package com.unionpay.mobile.android.utils;

import android.util.Log;

public class i {
    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
