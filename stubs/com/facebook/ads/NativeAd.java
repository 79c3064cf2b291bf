/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): a native ad. A served
 * placement id loads; e() tells whether it is loaded.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements a_2 {

    public enum MediaCacheFlag {
        ALL
    }

    private final String placementId;

    private d listener;

    boolean loaded = false;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void c() {
        c.later(() -> {
            if (c.serves(placementId)) {
                loaded = true;
                listener.c(this);
            } else {
                listener.a(this, c.noFill());
            }
        });
    }

    public boolean e() {
        return loaded;
    }

    public void d() {
        loaded = false;
    }

    /** The stand-in registers no view, so there is none to unregister. */
    public void u() {
    }
}
