/*
 * A plain mutable record of one ad slot that the host fills and the ad managers read; nothing in
 * this class checks or copies its values.
 */
package com.TalnoVia.Shell.Core;

import com.google.android.gms.ads.AdSize;

/**
 * One ad slot as the host app describes it: type "3" interstitial, "2" banner, "1" native.
 */
public class AdConfig {

    public String type;

    public String adUnitId;

    public String placement;

    /**
     * 0 broadcasts "EmAd.appin.showAd" when an interstitial fails; any other value does not.
     */
    public int showMode;

    /**
     * Used, divided by 3, as the banner size when adSize is null.
     */
    public int width;

    /**
     * Also divided by 3 with integer division when adSize is null, e.g. 150 gives 50.
     */
    public int height;

    public AdSize adSize;
}
