/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): the id lookups that the
 * managers pass their ids through. Each returns the id as given.
 */
package com.facebook.ads.internal;

public class c_2 {

    public static String a(String id, int adType) {
        return id;
    }

    public static String a(String id) {
        return id;
    }

    public static String b(String id) {
        return id;
    }

    public static String c(String id) {
        return id;
    }
}
