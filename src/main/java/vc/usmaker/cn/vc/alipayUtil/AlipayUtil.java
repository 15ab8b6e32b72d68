/*
 * Runs an Alipay payment on a worker thread and hands the raw outcome to a PayResultHandler built
 * from the activity given at construction. One message carries the pay type, the raw result
 * string, and the amount and red-pocket id.
 */
package vc.usmaker.cn.vc.alipayUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

public class AlipayUtil {
    private final PayResultHandler handler;

    public AlipayUtil(Activity activity) {
        handler = new PayResultHandler(activity);
    }

    public void pay(final Activity activity, final String payInfo, final int payType, final String moneycount, final String redpocketid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, which is why it runs on a new
                // thread rather than the caller's.
                String result = new PayTask(activity).pay(payInfo, true);
                // payType travels in arg1 and the raw result string in obj; arg2 is left at 0.
                Message msg = handler.obtainMessage(PayResultHandler.SDK_PAY_FLAG, payType, 0, result);
                Bundle data = new Bundle();
                data.putString("moneycount", moneycount);
                data.putString("redpocketid", redpocketid);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
