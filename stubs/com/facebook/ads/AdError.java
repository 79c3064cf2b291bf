/*
 * Stand-in for the Facebook Audience Network SDK (not the real SDK): a load error, and what the
 * stand-ins share: when and to which placement ids they answer.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {

    private final int code;

    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    /** The error that an id the stand-in does not serve gets. */
    static AdError noFill() {
        return new AdError(1001, "No fill");
    }

    /** The stand-in serves only placement ids of the form digits_digits. */
    static boolean serves(String placementId) {
        // Here fill depends only on the id's form, whereas the SDK's fill depends on the network's
        // answer.
        return placementId != null && placementId.matches("\\d+_\\d+");
    }

    /** Answers reach the listeners later, on the main looper, as the real SDK's do. */
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
