/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a banner view. A served unit id
 * loads; isLoading() is true while a load is pending. It measures to its ad size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String unitId;

    private AdSize adSize;

    private AdListener listener = new AdListener();

    private boolean loading = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** The banner takes the size it was given, in pixels. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The real SDK takes ad sizes in dp and scales them to pixels; here they are used
        // unscaled.
        setMeasuredDimension(adSize.width, adSize.height);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.later(() -> {
            loading = false;
            if (AdRequest.serves(unitId)) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }
}
