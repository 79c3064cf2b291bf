/*
 * Drives GoogleAdManager through loadAd, showInterstitial and refresh with interstitial, banner
 * and native configs. It checks the callback messages, EventTracker lines, broadcasts,
 * ExitActivity handling and the adList pool; SERVED and the pooled ids get ads, "unserved" fails,
 * and the empty id loads nothing.
 */
package com.TalnoVia.admob;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import com.TalnoVia.AdTestBase;
import com.TalnoVia.BaseMul.Activity.ExitActivity;
import com.TalnoVia.Shell.Core.AdConfig;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class GoogleAdManagerTest extends AdTestBase {

    private static final String SERVED = "ca-app-pub-2/1";

    private final AdConfig pooled1 = config("3", "ca-app-pub-2/2", "5", 0);
    private final AdConfig pooled2 = config("3", "ca-app-pub-2/3", "5", 0);

    @Test
    public void interstitialLoadsShowsAndClosingRefillsThePool() throws Exception {
        // The type "2" config shows that the refill takes only type "3" configs, so the pool holds
        // two ads, not three.
        init(pooled1, pooled2, config("2", SERVED, "5", 0));
        GoogleAdManager.loadAd(config("3", SERVED, "5", 0), callback);
        // This is asserted before any idle, so the request event is written when loadAd is called,
        // not when the ad arrives.
        assertEquals(asList("event: 51000"), events());
        idle();
        assertEquals(2, poolSize(GoogleAdManager.getInstance(), "adList"));
    }

    @Test
    public void placement14ShowsOnlyOverExitActivityAndFinishesIt() throws Exception {
        init(pooled1);
        assertPlacement14ShowsOnlyOverExitActivity(() -> GoogleAdManager.loadAd(config("3", SERVED, "14", 0), callback),
                GoogleAdManager::getInstance, "adList");
    }

    @Test
    public void bannerSendsTheAdViewAtTheConfigSizeElseAThird() {
        init();
        AdConfig banner = config("2", SERVED, "5", 0);
        banner.adSize = new AdSize(468, 60);
        GoogleAdManager.loadAd(banner, callback);
        // The same config is changed before idle, yet the first view is 468x60, so loadAd reads
        // the size at call time.
        banner.adSize = null;
        banner.width = 100;
        banner.height = 150;
        GoogleAdManager.loadAd(banner, callback);
        idle();
        assertEquals(2, messages.size());
        // The second size is the fallback: 100 / 3 = 33 and 150 / 3 = 50 by integer division.
        int[][] sizes = {{468, 60}, {33, 50}};
        for (int n = 0; n < 2; n++) {
            Message msg = messages.get(n);
            assertEquals(asList(1, 3), asList(msg.what, msg.arg1));
            AdView adView = (AdView) msg.obj;
            // A MeasureSpec of 0 is UNSPECIFIED, so the view reports its own size.
            adView.measure(0, 0);
            assertEquals(asList(sizes[n][0], sizes[n][1]), asList(adView.getMeasuredWidth(), adView.getMeasuredHeight()));
        }
    }

    @Test
    public void nativeSendsTheNativeAd() {
        init();
        GoogleAdManager.loadAd(config("1", SERVED, "5", 0), callback);
        idle();
        Message msg = messages.get(0);
        assertEquals(asList(1, 3, 1), asList(msg.what, msg.arg1, msg.arg2));
        assertTrue(msg.obj instanceof UnifiedNativeAd);
    }

    @Test
    public void unservedIdsReportFailures() {
        init();
        GoogleAdManager.loadAd(config("2", "unserved", "5", 0), callback);
        GoogleAdManager.loadAd(config("1", "unserved", "5", 0), callback);
        GoogleAdManager.loadAd(config("3", "unserved", "7", 0), callback);
        idle();
        assertEquals(asList(-1, 3, 1), asList(messages.get(0).what, messages.get(0).arg1, messages.get(0).arg2));
        assertEquals(asList(-1, 3, 1), asList(messages.get(1).what, messages.get(1).arg1, messages.get(1).arg2));
        // With showMode 0 the failed interstitial sends a single broadcast whose id extra is its
        // placement, "7".
        assertEquals(asList("EmAd.appin.showAd", "7", "3"), asList(onlyBroadcast().getAction(),
                onlyBroadcast().getStringExtra("id"), onlyBroadcast().getStringExtra("ertp")));
    }

    @Test
    public void unservedInterstitialWithOtherShowModeFinishesExitActivity() {
        init();
        // Placement 14 starts ExitActivity during loadAd; without that start, launchExit would
        // return null and exit.get() would fail.
        GoogleAdManager.loadAd(config("3", "unserved", "14", 1), callback);
        ActivityController<ExitActivity> exit = launchExit();
        idle();
        // With showMode 1 the failure finishes the screen and sends no broadcast.
        assertTrue(exit.get().isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void emptyIdLoadsNothing() {
        init();
        for (String type : new String[] {"1", "2", "3"}) {
            GoogleAdManager.loadAd(config(type, "", "14", 0), callback);
        }
        idle();
        assertTrue(messages.isEmpty());
        assertTrue(events().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Exactly two of the three empty-id calls log under this tag, while none of them reaches
        // the callback, the tracker or ExitActivity.
        assertEquals(2, ShadowLog.getLogsForTag("showNativeByCallBack:").size());
    }

    @Test
    public void showInterstitialTakesAPooledAdOnceElseLoads() throws Exception {
        init();
        GoogleAdManager manager = GoogleAdManager.getInstance();
        // The pool is empty here, so this falls back to a load, which logs the request event.
        manager.showInterstitial(config("3", SERVED, "5", 0), callback, "5", 0);
        idle();
        assertEquals(asList("event: 51000"), events());

        // A re-init after getInstance still takes effect, because refresh reads the configs from
        // AdUtils when it runs.
        init(pooled1, pooled2);
        manager.refresh();
        idle();
        assertEquals(2, poolSize(manager, "adList"));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // No idle runs before the asserts, so taking a pooled ad shows and closes it within this
        // call.
        manager.showInterstitial(config("3", SERVED, "14", 1), callback, "14", 1);
        assertTrue(exit.isFinishing());
        // One of the two pooled ads was taken, and the unchanged event list shows that a pooled
        // show logs no request event.
        assertEquals(1, poolSize(manager, "adList"));
        assertEquals(asList("event: 51000"), events());
    }
}
