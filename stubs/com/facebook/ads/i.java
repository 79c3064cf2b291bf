/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): loads a number of native ads
 * for one placement id; a() is how many were loaded, b() hands them out in turn.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class i {

    private final Context context;

    private final String placementId;

    private final int count;

    private final List<NativeAd> ads = new ArrayList<>();

    private int next = 0;

    private a_2 listener;

    public i(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(NativeAd.MediaCacheFlag flag) {
        c.later(() -> {
            if (!c.serves(placementId)) {
                listener.a(c.noFill());
                return;
            }
            for (int n = 0; n < count; n++) {
                NativeAd ad = new NativeAd(context, placementId);
                ad.loaded = true;
                ads.add(ad);
            }
            listener.a();
        });
    }

    public int a() {
        return ads.size();
    }

    public NativeAd b() {
        NativeAd ad = ads.get(next);
        next = (next + 1) % ads.size();
        return ad;
    }

    /** Told when the ads are loaded, or why not. */
    public interface a_2 {
        void a();

        void a(c error);
    }
}
