// Stand-in for a UnionPay plugin internal: the card engine; a channel that is ready is reported on its handler.
package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Handler;
import android.os.Looper;

class b {
    final Handler h = new Handler(Looper.getMainLooper());

    void a(int channel) {
        h.obtainMessage(channel, this).sendToTarget();
    }
}
