/*
 * A blank activity that publishes itself in a static field from onCreate until onDestroy, so ad
 * code can reach the live screen; onAdFinished and close both end in finish.
 */
package com.TalnoVia.BaseMul.Activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The exit screen that an ad with placement "14" is shown over; the ad's close finishes it.
 */
public class ExitActivity extends Activity {

    /**
     * The screen while it exists, null otherwise.
     */
    public static ExitActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void close() {
        // finish only marks the screen as finishing, so instance stays non-null until onDestroy
        // runs.
        finish();
    }

    public void onAdFinished() {
        close();
    }
}
