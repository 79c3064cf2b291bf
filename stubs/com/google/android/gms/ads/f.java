/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): an interstitial ad. A served unit id
 * loads; b() shows a loaded ad once, which opens and then closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class f {

    private String unitId;

    private a_2 listener = new a_2();

    private boolean loaded = false;

    public f(Context context) {
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c request) {
        c.later(() -> {
            if (c.serves(unitId)) {
                loaded = true;
                listener.d();
            } else {
                listener.a(c.ERROR_NO_FILL);
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.c();
        listener.a();
    }
}
