/*
 * Drives AdManager through setup, showInterstitial, refreshCache and readAppId. It checks callback
 * messages, EventTracker lines, broadcasts, ExitActivity handling, the cachedInterstitials pool
 * with its cacheTimer, and the static adMobAppId read from manifest meta-data. Messages here have
 * arg1 2, and arg2 repeats the config type.
 */
package com.TalnoVia.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.TalnoVia.AdTestBase;
import com.TalnoVia.BaseMul.Activity.ExitActivity;
import com.TalnoVia.Shell.Core.AdConfig;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class AdManagerTest extends AdTestBase {

    private static final String SERVED = "ca-app-pub-1/1";

    private final AdConfig pooled1 = config("3", "ca-app-pub-1/2", "5", 0);
    private final AdConfig pooled2 = config("3", "ca-app-pub-1/3", "5", 0);

    @Test
    public void interstitialLoadsShowsAndClosingRefillsThePool() throws Exception {
        // The refill skips the type "1" config, which leaves two pooled ads.
        init(pooled1, pooled2, config("1", SERVED, "5", 0));
        AdManager.setup(config("3", SERVED, "5", 0), callback);
        // The event is written during setup itself, before idle.
        assertEquals(asList("event: 51000"), events());
        idle();
        assertEquals(2, poolSize(AdManager.getInstance(), "cachedInterstitials"));
    }

    @Test
    public void placement14ShowsOnlyOverExitActivityAndClosesIt() throws Exception {
        init(pooled1);
        assertPlacement14ShowsOnlyOverExitActivity(() -> AdManager.setup(config("3", SERVED, "14", 0), callback),
                AdManager::getInstance, "cachedInterstitials");
    }

    @Test
    public void bannerSendsTheAdViewSizedAThirdOfWidthAndHeight() {
        init();
        AdConfig banner = config("2", SERVED, "5", 0);
        banner.width = 960;
        banner.height = 150;
        AdManager.setup(banner, callback);
        idle();
        Message msg = messages.get(0);
        // arg2 is the config type: 2 for this banner and 1 for native.
        assertEquals(asList(1, 2, 2), asList(msg.what, msg.arg1, msg.arg2));
        AdView adView = (AdView) msg.obj;
        adView.measure(0, 0);
        // Each size is a third of the config's dimension: 960 / 3 = 320 and 150 / 3 = 50.
        assertEquals(asList(320, 50), asList(adView.getMeasuredWidth(), adView.getMeasuredHeight()));
    }

    @Test
    public void nativeSendsTheNativeAd() {
        init();
        AdManager.setup(config("1", SERVED, "5", 0), callback);
        idle();
        Message msg = messages.get(0);
        assertEquals(asList(1, 2, 1), asList(msg.what, msg.arg1, msg.arg2));
        assertTrue(msg.obj instanceof UnifiedNativeAd);
    }

    @Test
    public void unservedIdsReportFailures() {
        init();
        AdManager.setup(config("2", "unserved", "5", 0), callback);
        AdManager.setup(config("1", "unserved", "5", 0), callback);
        AdManager.setup(config("3", "unserved", "7", 0), callback);
        idle();
        assertEquals(asList(-1, 2, 2), asList(messages.get(0).what, messages.get(0).arg1, messages.get(0).arg2));
        assertEquals(asList(-1, 2, 1), asList(messages.get(1).what, messages.get(1).arg1, messages.get(1).arg2));
        Intent broadcast = onlyBroadcast();
        assertEquals("EmAd.appin.showAd", broadcast.getAction());
        // id is the placement; getIntExtra defaults to 0, so a value of 1 proves that ed was set.
        assertEquals(asList("7", "2", "3", 1), asList(broadcast.getStringExtra("id"),
                broadcast.getStringExtra("ertp"), broadcast.getStringExtra("uitp"), broadcast.getIntExtra("ed", 0)));
    }

    @Test
    public void unservedInterstitialWithOtherShowModeClosesExitActivity() {
        init();
        // Placement 14 with showMode 1 starts ExitActivity during setup and, on failure, finishes
        // it instead of broadcasting.
        AdManager.setup(config("3", "unserved", "14", 1), callback);
        ActivityController<ExitActivity> exit = launchExit();
        idle();
        assertTrue(exit.get().isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void emptyIdLoadsNothing() {
        init();
        for (String type : new String[] {"1", "2", "3"}) {
            AdManager.setup(config(type, "", "14", 0), callback);
        }
        idle();
        assertTrue(messages.isEmpty());
        assertTrue(events().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Empty ids send no broadcast either, even for the interstitial with showMode 0.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void showInterstitialTakesAPooledAdElseSetsUp() throws Exception {
        init();
        AdManager manager = AdManager.getInstance();
        // The pool is empty, so this falls back to setup, which logs the request event.
        manager.showInterstitial(config("3", SERVED, "5", 0), callback, "5", 0);
        idle();
        assertEquals(asList("event: 51000"), events());

        init(pooled1, pooled2);
        // The manager already exists, yet the refill uses the configs from the latest init.
        manager.refreshCache();
        idle();
        assertEquals(2, poolSize(manager, "cachedInterstitials"));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Without idle, the pooled ad is shown and closed inside this call, which finishes the
        // screen.
        manager.showInterstitial(config("3", SERVED, "14", 1), callback, "14", 1);
        assertTrue(exit.isFinishing());
        assertEquals(1, poolSize(manager, "cachedInterstitials"));
        // There is still only one event, because a pooled show logs none.
        assertEquals(asList("event: 51000"), events());

        // Closing the last pooled ad refills the emptied pool, which keeps an expiry timer.
        manager.showInterstitial(config("3", SERVED, "5", 0), callback, "5", 0);
        // No idle has run, so the refill's loads are still pending and the pool reads 0.
        assertEquals(0, poolSize(manager, "cachedInterstitials"));
        assertNotNull(field(manager, "cacheTimer"));
    }

    @Test
    public void readAppIdTakesTheManifestMetaData() throws Exception {
        init();
        Bundle metaData = new Bundle();
        metaData.putString("EM_ADMOB_APPID", "ca-app-pub-1~9");
        // getInstance is the only call before the assert, so constructing the manager is what
        // reads EM_ADMOB_APPID into the static field.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Field appId = AdManager.class.getDeclaredField("adMobAppId");
        appId.setAccessible(true);
        AdManager manager = AdManager.getInstance();
        assertEquals("ca-app-pub-1~9", appId.get(null));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        manager.readAppId();
        // With the meta-data gone, readAppId keeps the id it read earlier instead of clearing it.
        assertEquals("ca-app-pub-1~9", appId.get(null));
    }
}
