/*
 * Runnable that, when run, hands the stored Activity to the a method of the adapter's field c.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;

public class g implements Runnable {
    public final Activity k;
    public final h l;

    public g(h adapter, Activity activity) {
        this.l = adapter;
        this.k = activity;
    }

    @Override
    public void run() {
        l.c.a(k);
    }
}
