/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): ad listener.
 */
package com.facebook.ads;

public interface d {

    /** The ad failed to load. */
    void a(a_2 ad, c error);

    /** The ad was loaded. */
    void c(a_2 ad);

    /** The ad was clicked. */
    void d(a_2 ad);

    /** The ad made an impression. */
    void e(a_2 ad);
}
