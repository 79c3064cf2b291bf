/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): any ad.
 */
package com.facebook.ads;

/**
 * Declares nothing here, whereas the SDK's Ad interface declares methods such as destroy.
 */
public interface Ad {
}
