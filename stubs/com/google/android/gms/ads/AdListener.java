/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): ad listener, every event a no-op
 * until overridden.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The user left the app (a click). */
    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
