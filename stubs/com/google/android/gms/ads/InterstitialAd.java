/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): an interstitial ad. A served unit id
 * loads; show() shows a loaded ad once, which opens and then closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String unitId;

    private AdListener listener = new AdListener();

    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.later(() -> {
            if (AdRequest.serves(unitId)) {
                loaded = true;
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdOpened();
        // Closes straight away, where the real SDK calls onAdClosed only once the user dismisses
        // the ad.
        listener.onAdClosed();
    }
}
