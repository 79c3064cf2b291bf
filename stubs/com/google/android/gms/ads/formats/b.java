/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): options of a native ad; the
 * stand-in plays no video, so they change nothing.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.j;

public class b {

    public static class a_2 {

        public a_2 a(j videoOptions) {
            return this;
        }

        public b a() {
            return new b();
        }
    }
}
