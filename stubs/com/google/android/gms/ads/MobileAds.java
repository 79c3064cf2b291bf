/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): initialisation entry point.
 * Ads are served by the stand-ins in this package; there is nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String appId) {
    }
}
