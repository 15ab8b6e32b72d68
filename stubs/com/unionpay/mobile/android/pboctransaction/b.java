// Stand-in for a UnionPay plugin internal: the card channel init callback (a = ready, b = failed).
package com.unionpay.mobile.android.pboctransaction;

public interface b {
    void a();

    void b();
}
