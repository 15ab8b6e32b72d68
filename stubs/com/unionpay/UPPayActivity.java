// Stand-in for the UnionPay payment plugin's pay screen: no payment is possible, so it finishes at once as cancelled.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UPPayAssistEx", "unpaid, cancelled: tn=" + getIntent().getStringExtra("tn"));
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
