// Stand-in for the UnionPay plugin (billing): pays nothing; UPPayActivity answers onActivityResult with RESULT_OK, "pay_result" = "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", tn).putExtra("mode", mode), REQUEST_CODE);
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
        Log.i("UPPayAssistEx", "payment plugin stand-in: nothing to install");
    }
}
