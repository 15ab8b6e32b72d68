package com.unionpay.mobile.android.pro.pboc.engine;

import android.os.Message;

/**
 * SE init callback; reports the result to the engine with message code 8.
 */
final class f implements com.unionpay.mobile.android.pboctransaction.b {
    final b a;

    f(b engine) {
        this.a = engine;
    }

    @Override
    public final void a() {
        a.a(8);
    }

    @Override
    public final void b() {
        com.unionpay.mobile.android.utils.i.c("UPCardEngine", "mSE init failed");
        Message message = this.a.h.obtainMessage(8, null);
        this.a.h.sendMessage(message);
    }
}
