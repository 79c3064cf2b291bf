/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): ad listener, every event a no-op
 * until overridden.
 */
package com.google.android.gms.ads;

public class a_2 {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load. */
    public void a(int errorCode) {
    }

    /** The user left the app (a click). */
    public void b() {
    }

    /** The ad was opened. */
    public void c() {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
