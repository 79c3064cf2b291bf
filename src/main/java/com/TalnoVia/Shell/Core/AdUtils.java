/*
 * Static state shared by the whole ad library: init stores the host's context and config list, and
 * getAdConfigs filters that list by type for the managers. The two device helpers read the stored
 * context, so init must come first, and a later init replaces both values for every caller.
 */
package com.TalnoVia.Shell.Core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the host app's context and ad configs; the host calls init once before any manager.
 */
public class AdUtils {

    private static Context context = null;

    /**
     * Starts empty, so getAdConfigs before init returns an empty list rather than failing.
     */
    private static List<AdConfig> adConfigs = new ArrayList<>();

    public static void init(Context context, List<AdConfig> adConfigs) {
        AdUtils.context = context;
        // The caller's list object itself is kept, so later changes to it show up in getAdConfigs.
        AdUtils.adConfigs = adConfigs;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The configs whose type is the given number, e.g. 3 gives the interstitial configs.
     */
    public static List<AdConfig> getAdConfigs(int type) {
        List<AdConfig> configs = new ArrayList<>();
        for (AdConfig config : adConfigs) {
            // Compares as strings, so 3 matches "3"; a config whose type is null never matches.
            if (String.valueOf(type).equals(config.type)) {
                configs.add(config);
            }
        }
        return configs;
    }

    /**
     * The Mobile Ads test-device id: the upper-case hex MD5 of ANDROID_ID.
     */
    public static String getTestDeviceId() {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two upper-case hex digits, so the 16-byte digest gives 32
                // characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isDebug() {
        // Unlike getTestDeviceId, this has no guard, so calling it before init throws
        // NullPointerException.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
