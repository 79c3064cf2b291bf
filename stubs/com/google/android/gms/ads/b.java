/*
 * Stand-in for the Google Mobile Ads SDK (not the real SDK): a native ad loader. A served unit id
 * hands a new native ad to its receiver; any other gets the listener's a(int).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.g;

public class b {

    private final String unitId;

    private final g.a_2 receiver;

    private final com.google.android.gms.ads.a_2 listener;

    b(String unitId, g.a_2 receiver, com.google.android.gms.ads.a_2 listener) {
        this.unitId = unitId;
        this.receiver = receiver;
        this.listener = listener;
    }

    public void a(c request) {
        c.later(() -> {
            if (c.serves(unitId)) {
                receiver.a(new g());
            } else {
                listener.a(c.ERROR_NO_FILL);
            }
        });
    }

    public static class a_2 {

        private final String unitId;

        private g.a_2 receiver;

        private com.google.android.gms.ads.a_2 listener = new com.google.android.gms.ads.a_2();

        public a_2(Context context, String unitId) {
            this.unitId = unitId;
        }

        public a_2 a(g.a_2 receiver) {
            this.receiver = receiver;
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.b options) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            this.listener = listener;
            return this;
        }

        public b a() {
            return new b(unitId, receiver, listener);
        }
    }
}
