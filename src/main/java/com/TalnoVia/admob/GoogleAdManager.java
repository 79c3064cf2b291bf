/*
 * Loads and shows ads through the com.google.android.gms.ads classes for three config types: "1"
 * native, "2" banner and "3" interstitial. The static loadAd entry point stores the callback and
 * an AdSize, then routes on adConfig.type to loadNativeAd, loadBanner or loadInterstitial on the
 * singleton, and those report results to the Handler.Callback as Message objects carrying arg1 =
 * 3. Interstitials also have a pool: refillInterstitial preloads one ad per type "3" config, and
 * showInterstitial takes a random pooled ad through pollInterstitial, falling back to loadAd when
 * none is available. A Timer marks the pool expired and empties it some time after each refill
 * that found it already expired, and placement "14" ties interstitials to ExitActivity.
 */
package com.TalnoVia.admob;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.TalnoVia.BaseMul.Activity.ExitActivity;
import com.TalnoVia.Shell.Core.AdConfig;
import com.TalnoVia.Shell.Core.AdUtils;
import com.TalnoVia.Shell.tracking.EventTracker;
import com.facebook.ads.internal.c_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance per process through getInstance(); context and adSize are static, so every loadAd
 * call overwrites the adSize that any later banner load reads.
 */
public class GoogleAdManager {

    private static GoogleAdManager instance = null;

    /**
     * Set from AdUtils.getContext() when the singleton is built; every SDK object, Intent,
     * startActivity and broadcast in this class uses it.
     */
    private static Context context = null;

    private static Handler.Callback callback = null;

    /**
     * Written by loadAd before it routes a request and read only by loadBanner, so a banner loaded
     * by calling loadBanner directly uses whatever size the last loadAd left, or null if loadAd
     * has never run.
     */
    private static AdSize adSize = null;

    /**
     * Grows only in preloadInterstitial's onAdLoaded() handler, shrinks in pollInterstitial and is
     * cleared from the Timer thread, so it is touched from more than one thread.
     */
    private List<InterstitialAd> adList =  Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts true, so the first refillInterstitial both preloads and arms the expiry timer; while
     * it is true pollInterstitial returns null. It is volatile because the Timer thread sets it
     * and other threads read it.
     */
    private volatile boolean cacheExpired = true;

    private GoogleAdManager(){
        context = AdUtils.getContext();
    }

    /**
     * synchronized, so two threads making the first call still share one instance.
     */
    public static synchronized GoogleAdManager getInstance(){
        if (instance == null){
            instance = new GoogleAdManager();
        }
        return instance;
    }



    /**
     * Requests one InterstitialAd for the config's unit id; it joins the pool only if its
     * listener's onAdLoaded() fires, so a request that never reaches onAdLoaded() leaves the pool
     * unchanged. Any Throwable is printed and dropped.
     */
    private void preloadInterstitial(final AdConfig adConfig){
        try {
            // MobileAds.initialize(context) runs before each InterstitialAd or AdView is built,
            // here and in every other load path.
            MobileAds.initialize(context);
            // A new instance per config; the listener below is its only path into adList.
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(adConfig.adUnitId);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The synchronized list wrapper serializes this add with removals in
                    // pollInterstitial and the Timer's clear().
                    adList.add(interstitial);
                }
            });
            // Every request in this class except the native one is built this way, passing
            // AdUtils.getTestDeviceId() to addTestDevice().
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdUtils.getTestDeviceId())
                    .build();
            // loadAd returns at once; the outcome arrives only through the listener above, and a
            // failure leaves no trace in the pool.
            interstitial.loadAd(adRequest);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared callback and adSize first, then dispatches on adConfig.type; a type other
     * than "1", "2" or "3" does nothing beyond those two assignments. type and adUnitId are
     * dereferenced outside any try, so both must be non-null.
     */
    @SuppressLint("NewApi")
    public static void loadAd(final AdConfig adConfig, final Handler.Callback callback) {
        GoogleAdManager.callback = callback;
        if (adConfig.adSize != null){
            adSize = adConfig.adSize;
        }else {
            // Integer division on both sides, e.g. width 960 and height 150 give AdSize(320, 50),
            // and 100 gives 33.
            adSize = new AdSize(adConfig.width/3, adConfig.height/3);
        }
        if (adConfig.type.equals("3")) {
            String adUnitId = "";
            if (adConfig.adUnitId.length() > 0){
                adUnitId = adConfig.adUnitId;
            }
            // The interstitial path goes to a fresh one-shot load, not through the pool; placement
            // and showMode pass through for the ExitActivity and failure-broadcast logic.
            getInstance().loadInterstitial(adUnitId, callback, adConfig.placement, adConfig.showMode);
        }else if (adConfig.type.equals("2")) {
            String adUnitId = "";
            if (adConfig.adUnitId.length() > 0)
                adUnitId = adConfig.adUnitId;
            // loadBanner reads the adSize assigned a few lines above.
            getInstance().loadBanner(adUnitId, callback);
        }else if (adConfig.type.equals("1")){
            String adUnitId = "";
            if (adConfig.adUnitId.length() > 0){
                adUnitId = adConfig.adUnitId;
            }
            getInstance().loadNativeAd(adUnitId,callback);
        }

    }

    /**
     * Type 3 configs from AdUtils; refillInterstitial still keeps only those whose type equals
     * "3".
     */
    private List<AdConfig> getInterstitialConfigs(){
        return AdUtils.getAdConfigs(3);
    }

    /**
     * Returns null when the pool is empty or expired; otherwise it removes and returns a random
     * entry. Math.random() is in [0, 1), so with 3 ads 0.7 * 3 = 2.1 gives index 2. If the Timer
     * empties the list between size() and get(), get() throws and the outer catch returns null.
     */
    private InterstitialAd pollInterstitial(){
        InterstitialAd interstitial = null;
        try {
            if (adList.size() == 0 || cacheExpired){
                return interstitial;
            }
            int position = (int)(Math.random() * adList.size());
            interstitial = adList.get(position);
            // A failed remove is ignored and the fetched ad is still returned.
            try {
                adList.remove(position);
            }catch (Throwable e){
            }
        }catch (Throwable e){
        }
        return interstitial;
    }

    /**
     * Acts only when the pool is empty or expired, sending one preload request per type "3"
     * config; the ads join the pool later, from their onAdLoaded() handlers.
     */
    private void refillInterstitial(){
        try {
            if (adList.size() <= 0 || cacheExpired){
                List<AdConfig> adConfigs = getInterstitialConfigs();
                for (int i = 0; i < adConfigs.size(); i++){
                    AdConfig config = adConfigs.get(i);
                    // With no matching configs no request is sent, yet the timer below is still
                    // armed if the pool was expired.
                    if (config.type.equals("3")){
                        preloadInterstitial(config);
                    }
                }
                // The timer is armed only on the expired path, so refilling a pool that is empty
                // but not expired keeps the earlier deadline.
                if (cacheExpired){
                    cacheExpired = false;
                    // the cached interstitials are dropped after 30 minutes
                    Timer timer = new Timer();
                    // Delay is 1000 * 60 * 30 = 1,800,000 ms. The task sets the flag before
                    // clearing, so a poll running meanwhile already sees the pool as expired.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cacheExpired = true;
                            adList.clear();
                        }
                    }, 1000 * 60 * 30);
                }
            }
        }catch (Throwable e){

        }
    }

    /**
     * For placement "14" ExitActivity is started first if none exists, so onAdFinished() has an
     * instance to call later. A pooled ad is used when pollInterstitial yields one; otherwise
     * loadAd runs, which also overwrites the static callback and adSize.
     */
    public void showInterstitial(final AdConfig adConfig, final Handler.Callback callback, final String placement, final int showMode) {
        try {
            if (placement.equals("14") && ExitActivity.instance == null){
                Intent intent = new Intent(context, ExitActivity.class);
                context.startActivity(intent);
            }
        }catch (Throwable e){
        }

        try{
            MobileAds.initialize(context);
            final InterstitialAd interstitial = pollInterstitial();
            if (interstitial == null){
                // loadAd routes on adConfig.type, so a config of type "1" or "2" passed here loads
                // a native or banner ad instead of an interstitial.
                loadAd(adConfig, callback);
            }else {
                // Replacing the preload listener means this ad's onAdLoaded() no longer adds it
                // back to adList; it is now shown once and dropped.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Closing refills first, acting only if the pool is now empty or expired,
                        // and then tells ExitActivity for placement "14".
                        refillInterstitial();
                        if (placement.equals("14")) {
                            if (ExitActivity.instance != null) {

                                ExitActivity.instance.onAdFinished();

                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        try {
                            // showMode 0 sends the "EmAd.appin.showAd" broadcast with id =
                            // placement, ertp = "3", uitp = "3" and ed = 1; any other mode only
                            // ends the placement "14" flow through ExitActivity.
                            if (showMode == 0) {
                                Intent mIntent = new Intent("EmAd.appin.showAd");
                                mIntent.putExtra("id", "" + placement);
                                mIntent.putExtra("ertp", "3");
                                mIntent.putExtra("uitp", "3");
                                mIntent.putExtra("ed", 1);
                                context.sendBroadcast(mIntent);
                            }else {
                                if (placement.equals("14")) {
                                    if (ExitActivity.instance != null) {
                                        ExitActivity.instance.onAdFinished();
                                    }
                                }
                            }
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // For placement "14" the ad is shown only while ExitActivity exists; other
                        // placements show as soon as isLoaded() is true.
                        if (placement.equals("14")) {
                            if (ExitActivity.instance != null) {
                                if (interstitial.isLoaded()) {
                                    interstitial.show();
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                }
                            }
                        }else {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }
                });
                // If isLoaded() is already true the pooled ad is shown now; otherwise it is
                // requested again and the onAdLoaded() handler above shows it when that fires.
                if (interstitial.isLoaded()){
                    interstitial.show();
                }else {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdUtils.getTestDeviceId())
                            .build();
                    interstitial.loadAd(adRequest);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Messages: what = 3 from onAdClosed() and onAdLeftApplication(), what = -1 with arg2 = error
     * code from onAdFailedToLoad(int), and what = 1 with obj = the AdView from onAdLoaded(). In
     * onAdClosed() and onAdFailedToLoad(int) a null callback throws inside the try and the message
     * is lost.
     */
    public void loadBanner(String adUnitId, final Handler.Callback callback) {
        // An empty id only logs; the callback receives no message at all.
        if (adUnitId.length() <= 0){
            Log.d("showNativeByCallBack:","null");
        }else {
            try {
                MobileAds.initialize(context);
                final AdView adView = new AdView(context);
                adView.setAdUnitId(adUnitId);
                // The static adSize from the latest loadAd; loadAd derives it from width and
                // height when adConfig.adSize is null.
                adView.setAdSize(adSize);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        try {
                            Message msg = new Message();
                            msg.what = 3;
                            // Every message from this class carries arg1 = 3; banner messages
                            // leave arg2 at its default of 0 except on failure.
                            msg.arg1 = 3;
                            callback.handleMessage(msg);
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        try {
                            Message msg = new Message();
                            msg.what = -1;
                            msg.arg1 = 3;
                            msg.arg2 = i;
                            callback.handleMessage(msg);
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        if (callback != null){
                            try {
                                Message msg = new Message();
                                msg.what = 3;
                                msg.arg1 = 3;
                                callback.handleMessage(msg);
                            }catch (Throwable e){
                            }
                        }

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The view is delivered only while adView.isLoading() is false.
                        if (callback != null && !adView.isLoading()){
                            try {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = 3;
                                msg.obj = adView;
                                callback.handleMessage(msg);
                            }catch (Throwable e){
                            }

                        }
                    }
                });

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdUtils.getTestDeviceId())
                        .build();
                adView.loadAd(adRequest);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * One-shot interstitial that is never pooled and is shown from its own onAdLoaded() handler.
     * With an empty id nothing happens: no ExitActivity, no event, no request.
     */
    public void loadInterstitial(String adUnitId, final Handler.Callback callback, final String placement, final int showMode) {
        // An empty id skips everything below, including the event and the ExitActivity start.
        if (adUnitId.length() > 0){
            try {
                if (placement.equals("14") && ExitActivity.instance == null){
                    Intent intent = new Intent(context, ExitActivity.class);
                    context.startActivity(intent);
                }
                // e.g. placement "14" sends event "141000". If startActivity throws, the event is
                // skipped as well, but loading still continues in the second try.
                EventTracker.getInstance().sendEvent(placement + "1000");
            }catch (Throwable e){
            }

            try {
                MobileAds.initialize(context);
                final InterstitialAd interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(adUnitId);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Closing a one-shot ad also refills the pool, so a later showInterstitial
                        // may find preloaded ads.
                        refillInterstitial();
                        if (placement.equals("14")) {
                            if (ExitActivity.instance != null) {
                                ExitActivity.instance.onAdFinished();
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        try {
                            // Same failure handling as the pooled path in showInterstitial,
                            // including ertp = "3".
                            if (showMode == 0) {
                                Intent mIntent = new Intent("EmAd.appin.showAd");
                                mIntent.putExtra("id", "" + placement);
                                mIntent.putExtra("ertp", "3");
                                mIntent.putExtra("uitp", "3");
                                mIntent.putExtra("ed", 1);
                                context.sendBroadcast(mIntent);
                            }else {
                                if (placement.equals("14")) {
                                    if (ExitActivity.instance != null) {
                                        ExitActivity.instance.onAdFinished();
                                    }
                                }
                            }
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Same show rule as the pooled path: placement "14" shows only while
                        // ExitActivity exists; other placements show when isLoaded() is true.
                        if (placement.equals("14")) {
                            if (ExitActivity.instance != null) {
                                if (interstitial.isLoaded()) {
                                    interstitial.show();
                                } else {
                                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                                }
                            }
                        }else {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                    }
                });
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdUtils.getTestDeviceId())
                        .build();
                interstitial.loadAd(adRequest);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Public trigger for refillInterstitial; it does nothing while the pool holds ads and has not
     * expired.
     */
    public void refresh(){
        refillInterstitial();
    }

    /**
     * The loader receives c_2.b(adUnitId), not the raw id. Messages: what = 1 with obj = the ad,
     * what = 3 from onAdClosed() and onAdLeftApplication(), what = -1 from onAdFailedToLoad(int)
     * with no error code attached. All carry arg1 = 3 and arg2 = 1.
     */
    public void loadNativeAd(String adUnitId, final Handler.Callback callback) {
        // An empty id only logs; no message is sent.
        if (adUnitId.length() <= 0){
            Log.d("showNativeByCallBack:","null");
        }else {
            try {
                MobileAds.initialize(context);
                String fid = c_2.b(adUnitId);
                AdLoader.Builder adLoader = new AdLoader.Builder(context, fid);
                adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // With a null callback the loaded ad is simply dropped.
                        if (callback != null){
                            try {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = 3;
                                msg.arg2 = 1;
                                msg.obj = nativeAd;
                                callback.handleMessage(msg);
                            }catch (Throwable e){
                            }
                        }
                    }
                });
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                // The VideoOptions built just above, muted at start, go into this options object.
                adLoader.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                adLoader.withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (callback != null){
                            try {
                                Message msg = new Message();
                                msg.what = 3;
                                msg.arg1 = 3;
                                msg.arg2 = 1;
                                callback.handleMessage(msg);
                            }catch (Throwable e){
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        try {
                            Message msg = new Message();
                            msg.what = -1;
                            msg.arg1 = 3;
                            msg.arg2 = 1;
                            callback.handleMessage(msg);
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        if (callback != null){
                            try {
                                Message msg = new Message();
                                msg.what = 3;
                                msg.arg1 = 3;
                                msg.arg2 = 1;
                                callback.handleMessage(msg);
                            }catch (Throwable e){
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}
