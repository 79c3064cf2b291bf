/*
 * Drives FacebookAdManager through loadAd, refresh, showNativeAd and showInterstitial, checking
 * callback messages, broadcasts, ExitActivity handling and the nativeAds and interstitialAds pools
 * with their timers. Only ids of the form digits_digits get ads, and answers are posted to the
 * main looper, so 111_n ids succeed after idle, while "unserved" and the empty id fail.
 */
package com.TalnoVia.facebook.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import com.TalnoVia.AdTestBase;
import com.TalnoVia.BaseMul.Activity.ExitActivity;
import com.TalnoVia.Shell.Core.AdConfig;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookAdManagerTest extends AdTestBase {

    private static final String SERVED = "111_1";

    private final AdConfig pooledInterstitial = config("3", "111_2", "5", 0);
    private final AdConfig pooledNative = config("1", "111_3", "5", 0);

    @Test
    public void interstitialLoadsShowsAndDismissingRefillsThePool() throws Exception {
        // Only the type "3" config refills interstitialAds, which gives one ad; the native config
        // feeds the other pool.
        init(pooledInterstitial, pooledNative);
        FacebookAdManager.loadAd(config("3", SERVED, "5", 0), callback);
        // One idle is enough: the load answer, the show, the dismissal and the refill's answer all
        // run within it.
        idle();
        assertEquals(1, poolSize(FacebookAdManager.getInstance(), "interstitialAds"));
    }

    @Test
    public void placement14ShowsOnlyOverExitActivityAndFinishesIt() throws Exception {
        init(pooledInterstitial);
        assertPlacement14ShowsOnlyOverExitActivity(() -> FacebookAdManager.loadAd(config("3", SERVED, "14", 0), callback),
                FacebookAdManager::getInstance, "interstitialAds");
    }

    @Test
    public void nativeSendsTheLoadedNativeAd() {
        init();
        FacebookAdManager.loadAd(config("1", SERVED, "5", 0), callback);
        idle();
        Message msg = messages.get(0);
        // Messages here have arg1 1, against 3 for the Google manager and 2 for AdManager.
        assertEquals(asList(1, 1), asList(msg.what, msg.arg1));
        assertTrue(((NativeAd) msg.obj).isAdLoaded());
    }

    @Test
    public void emptyAndUnservedIdsReportFailures() {
        init();
        FacebookAdManager.loadAd(config("3", "", "5", 0), callback);
        FacebookAdManager.loadAd(config("1", "", "5", 0), callback);
        FacebookAdManager.loadAd(config("2", "unserved", "5", 0), callback);
        FacebookAdManager.loadAd(config("3", "unserved", "7", 0), callback);
        idle();
        // Four calls produce three failure messages and one broadcast, and the broadcast comes
        // from the placement-7 interstitial.
        assertEquals(3, messages.size());
        for (Message msg : messages) {
            assertEquals(asList(-1, 1), asList(msg.what, msg.arg1));
        }
        // The third message carries the SDK's error text as obj.
        assertEquals("No fill", messages.get(2).obj);
        assertEquals(asList("EmAd.appin.showAd", "7", "1"), asList(onlyBroadcast().getAction(),
                onlyBroadcast().getStringExtra("id"), onlyBroadcast().getStringExtra("ertp")));
    }

    @Test
    public void refreshFillsBothPools() throws Exception {
        init(pooledNative, config("1", "111_4", "5", 0), pooledInterstitial);
        FacebookAdManager manager = FacebookAdManager.getInstance();
        manager.refresh();
        idle();
        // Each native config adds two ads, so 2 x 2 = 4, while the interstitial config adds one.
        assertEquals(4, poolSize(manager, "nativeAds"));
        assertEquals(1, poolSize(manager, "interstitialAds"));
    }

    @Test
    public void showNativeAdDeliversAPooledAdElseRefillsAndLoads() throws Exception {
        init(pooledNative);
        FacebookAdManager manager = FacebookAdManager.getInstance();
        // The pool starts empty, so this call logs the request and loads; nothing is delivered
        // until idle, which also refills the pool to two.
        manager.showNativeAd(config("1", SERVED, "5", 0), callback);
        assertEquals(asList("event: 51000"), events());
        assertTrue(messages.isEmpty());
        idle();
        assertEquals(1, messages.size());
        assertEquals(2, poolSize(manager, "nativeAds"));

        // With a pooled ad, the message is delivered inside the call without idle, and the pool
        // drops from 2 to 1.
        manager.showNativeAd(config("1", SERVED, "6", 0), callback);
        assertEquals(2, messages.size());
        assertEquals(1, messages.get(1).what);
        assertEquals(1, poolSize(manager, "nativeAds"));

        // Taking the last pooled ad, then asking again, refills the emptied pool, which keeps an
        // expiry timer.
        manager.showNativeAd(config("1", SERVED, "6", 0), callback);
        manager.showNativeAd(config("1", SERVED, "6", 0), callback);
        assertNotNull(field(manager, "nativeTimer"));
    }

    @Test
    public void showInterstitialShowsAPooledAdAndDismissingRefills() throws Exception {
        init(pooledInterstitial);
        FacebookAdManager manager = FacebookAdManager.getInstance();
        manager.refresh();
        idle();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Dismissal happens inside show, so the screen is finished and the pool emptied before
        // idle, with the timer already set.
        manager.showInterstitial(pooledInterstitial, callback, "14", 1);
        assertTrue(exit.isFinishing());
        assertEquals(0, poolSize(manager, "interstitialAds"));
        assertNotNull(field(manager, "interstitialTimer"));
        idle();
        // Idle delivers the refill load's answer, which restores one pooled ad.
        assertEquals(1, poolSize(manager, "interstitialAds"));
    }

    @Test
    public void showInterstitialWithoutAPooledAdBroadcastsOrFinishesExitActivity() {
        init();
        FacebookAdManager manager = FacebookAdManager.getInstance();
        manager.showInterstitial(pooledInterstitial, callback, "7", 0);
        // The id extra is "7", the argument, not the config's placement "5", so the arguments
        // decide placement and mode.
        assertEquals(asList("7", "1"), asList(onlyBroadcast().getStringExtra("id"), onlyBroadcast().getStringExtra("ertp")));

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        manager.showInterstitial(pooledInterstitial, callback, "14", 1);
        assertTrue(exit.isFinishing());
        // With showMode 1 the screen is finished, and the broadcast count stays at the earlier
        // one.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
