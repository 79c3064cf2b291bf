/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): an ad request and its builder, and
 * what the stand-ins share: when and to which unit ids they answer.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    /** The error code that onAdFailedToLoad gets when an id is not served. */
    static final int ERROR_NO_FILL = 1;

    /** Answers reach the listeners later, on the main looper, as the real SDK's do. */
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** The stand-in serves only unit ids of the AdMob form. */
    static boolean serves(String unitId) {
        return unitId != null && unitId.startsWith("ca-app-pub-");
    }

    public static class Builder {

        /** Every request is served alike, test device or not. */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
