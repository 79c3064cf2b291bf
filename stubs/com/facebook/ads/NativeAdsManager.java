/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): loads a number of native ads
 * for one placement id and hands them out in turn.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    private final Context context;

    private final String placementId;

    private final int count;

    private final List<NativeAd> ads = new ArrayList<>();

    private int next = 0;

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        AdError.later(() -> {
            if (!AdError.serves(placementId)) {
                listener.onAdError(AdError.noFill());
                return;
            }
            // Each load here always yields exactly count ads, whereas the SDK may load fewer,
            // which getUniqueNativeAdCount reports.
            for (int n = 0; n < count; n++) {
                NativeAd ad = new NativeAd(context, placementId);
                ad.loaded = true;
                ads.add(ad);
            }
            listener.onAdsLoaded();
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        NativeAd ad = ads.get(next);
        next = (next + 1) % ads.size();
        return ad;
    }

    /** Told when the ads are loaded, or why not. */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
