/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): settings; the stand-in
 * serves test devices as any other.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    /** Adds a test device; null is ignored. */
    public static void addTestDevice(String deviceIdHash) {
        if (deviceIdHash != null) {
            testDevices.add(deviceIdHash);
        }
    }
}
