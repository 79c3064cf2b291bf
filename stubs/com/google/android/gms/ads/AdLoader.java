/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a native ad loader. A served unit id
 * hands a new native ad to its receiver; any other gets the listener's onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String unitId;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener receiver;

    private final AdListener listener;

    AdLoader(String unitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener receiver, AdListener listener) {
        this.unitId = unitId;
        this.receiver = receiver;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.later(() -> {
            if (AdRequest.serves(unitId)) {
                // Any served id gets a new ad with no content, where the real SDK hands over the
                // served ad's assets.
                receiver.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            } else {
                // Code 1 is the real SDK's invalid-request code; its no-fill code is 3.
                listener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
            }
        });
    }

    public static class Builder {

        private final String unitId;

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener receiver;

        private AdListener listener = new AdListener();

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener receiver) {
            this.receiver = receiver;
            return this;
        }

        /**
         * The options are dropped here, unlike the real SDK, which applies them to the ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(unitId, receiver, listener);
        }
    }
}
