/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): an interstitial ad. A served
 * placement id loads; c() shows a loaded ad once, which is displayed and then dismissed.
 */
package com.facebook.ads;

import android.content.Context;

public class e implements a_2 {

    private final String placementId;

    private g listener;

    private boolean loaded = false;

    public e(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(g listener) {
        this.listener = listener;
    }

    public void a() {
        c.later(() -> {
            if (c.serves(placementId)) {
                loaded = true;
                listener.c(this);
            } else {
                listener.a(this, c.noFill());
            }
        });
    }

    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.a(this);
        listener.b(this);
    }

    public void b() {
        loaded = false;
    }
}
