/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a banner view. A served unit id
 * loads; a() is true while a load is pending. It measures to its ad size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private String unitId;

    private d adSize;

    private a_2 listener = new a_2();

    private boolean loading = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdSize(d adSize) {
        this.adSize = adSize;
    }

    /** The banner takes the size it was given, in pixels. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.width, adSize.height);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void loadAd(c request) {
        a(request);
    }

    public void a(c request) {
        loading = true;
        c.later(() -> {
            loading = false;
            if (c.serves(unitId)) {
                listener.d();
            } else {
                listener.a(c.ERROR_NO_FILL);
            }
        });
    }

    public boolean a() {
        return loading;
    }
}
