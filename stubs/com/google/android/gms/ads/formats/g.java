/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a loaded native ad.
 */
package com.google.android.gms.ads.formats;

public class g {

    public g() {
    }

    /** Receives each native ad that a loader loads. */
    public interface a_2 {
        void a(g nativeAd);
    }
}
