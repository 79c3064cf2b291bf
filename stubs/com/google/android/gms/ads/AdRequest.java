/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): an ad request.
 */
package com.google.android.gms.ads;

public class AdRequest extends c {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
