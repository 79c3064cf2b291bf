/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a banner size.
 */
package com.google.android.gms.ads;

public class AdSize extends d {

    public AdSize(int width, int height) {
        super(width, height);
    }
}
