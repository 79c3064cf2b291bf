/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a banner size.
 */
package com.google.android.gms.ads;

public class d {

    final int width;

    final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
