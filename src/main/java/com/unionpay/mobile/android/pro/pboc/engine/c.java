package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

/**
 * SD channel init callback; reports the result to the engine with message code 1.
 */
final class c implements com.unionpay.mobile.android.pboctransaction.b {
    final b a;

    c(b engine) {
        this.a = engine;
    }

    @Override
    public final void a() {
        a.a(1);
    }

    @Override
    public final void b() {
        com.unionpay.mobile.android.utils.i.c("UPCardEngine", "mSDInitCallback.initFailed!!!!");
        Message message = this.a.h.obtainMessage(1, null);
        this.a.h.sendMessage(message);
    }
}
