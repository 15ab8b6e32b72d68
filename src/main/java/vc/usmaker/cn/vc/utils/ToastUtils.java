/*
 * Shows short toasts from any thread. On the main thread the toast is shown at once; otherwise the
 * same call is posted to the main looper. The application context is used, and a null context
 * shows nothing.
 */
package vc.usmaker.cn.vc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类（可在子线程调用）
 */
public class ToastUtils {

    public static void simpleToast(final Context context, final String text) {
        if (context == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void checkNetToast(Context context) {
        simpleToast(context, "请检查网络");
    }
}
