/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): a native ad. A served
 * placement id loads.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    private final String placementId;

    private AdListener listener;

    boolean loaded = false;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.later(() -> {
            if (AdError.serves(placementId)) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.noFill());
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }

    /** The stand-in registers no view, so there is none to unregister. */
    public void unregisterView() {
    }
}
