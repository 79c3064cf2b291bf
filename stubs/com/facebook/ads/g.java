/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): interstitial listener.
 */
package com.facebook.ads;

public interface g extends d {

    /** The interstitial was displayed. */
    void a(a_2 ad);

    /** The interstitial was dismissed. */
    void b(a_2 ad);
}
