/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): video options of a native ad; the
 * stand-in plays no video, so they change nothing.
 */
package com.google.android.gms.ads;

public class j {

    public static class a_2 {

        public a_2 a(boolean startMuted) {
            return this;
        }

        public j a() {
            return new j();
        }
    }
}
