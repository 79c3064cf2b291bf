/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a loaded native ad.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public UnifiedNativeAd() {
    }

    /** Receives each native ad that a loader loads. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
