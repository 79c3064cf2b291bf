/*
 * Loads and shows ads through the com.facebook.ads classes, routing config type "3" to
 * interstitials and every other type to native ads. Two pools back the show methods:
 * refillNativeAds and refillInterstitialAds fill nativeAds and interstitialAds from
 * AdUtils.getAdConfigs(1) and (3), and each refill that acts replaces its Timer, whose task marks
 * the pool expired and clears it. showNativeAd and showInterstitial take a random pooled ad; an
 * empty or expired pool triggers a refill from inside the poll method, and the show then falls
 * back to a one-shot load or to the failure path. Results reach the Handler.Callback as Message
 * objects, and placement "14" ties interstitials to ExitActivity.
 */
package com.TalnoVia.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.TalnoVia.BaseMul.Activity.ExitActivity;
import com.TalnoVia.Shell.Core.AdConfig;
import com.TalnoVia.Shell.Core.AdUtils;
import com.TalnoVia.Shell.tracking.EventTracker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton with two pools: NativeAd instances that expire after 30 minutes and InterstitialAd
 * instances that expire after 40. Callback messages always carry arg1 = 1.
 */
public class FacebookAdManager {

    private static FacebookAdManager instance = null;

    private static Context context = null;

    /**
     * Created in the constructor as a synchronized list, because SDK listeners add to it, the poll
     * method removes from it and the Timer thread clears it.
     */
    private List<NativeAd> nativeAds = null;

    /**
     * Same threading as nativeAds: preload listeners add, pollInterstitial removes and
     * interstitialTimer's task clears.
     */
    private List<InterstitialAd> interstitialAds = null;

    /**
     * Both flags start true; while a flag is true, its poll method returns null.
     */
    private volatile boolean nativeExpired = true;

    /**
     * Set true only by interstitialTimer's task and cleared only by refillInterstitialAds; while
     * true, pollInterstitial returns null.
     */
    private volatile boolean interstitialExpired = true;

    /**
     * The timer armed by the last refillNativeAds; the next refill that acts cancels it, so only
     * the latest deadline applies.
     */
    private Timer nativeTimer = null;

    /**
     * Same replacement rule as nativeTimer, for the interstitial pool.
     */
    private Timer interstitialTimer = null;

    /**
     * If list creation or init() throws, the stack trace is printed and getInstance() still
     * returns this instance.
     */
    private FacebookAdManager(){
        context = AdUtils.getContext();
        try {
            nativeAds = Collections.synchronizedList(new ArrayList<>());
            interstitialAds = Collections.synchronizedList(new ArrayList<>());
            init();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * synchronized, so concurrent first calls still build a single instance.
     */
    public static synchronized FacebookAdManager getInstance(){
        if (instance == null){
            instance = new FacebookAdManager();
        }
        return instance;
    }

    public void init(){
    }

    /**
     * The manager's onAdsLoaded() handler moves manager.getUniqueNativeAdCount() ads into nativeAds
     * by calling manager.nextNativeAd() once per ad; errors are only logged.
     */
    private void preloadNativeAds(AdConfig adConfig){
        try {
            // The third argument asks the NativeAdsManager for 2 ads per load.
            final NativeAdsManager manager = new NativeAdsManager(context, adConfig.adUnitId, 2);
            manager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    try {
                        // manager.getUniqueNativeAdCount() is evaluated again on every pass of the
                        // loop.
                        for (int i = 0; i < manager.getUniqueNativeAdCount(); i++){
                            NativeAd ad = manager.nextNativeAd();
                            nativeAds.add(ad);
                        }
                    }catch (Throwable e){

                    }
                }

                @Override
                public void onAdError(AdError error) {
                    // Errors are only logged; nothing is added to the pool and no refill is
                    // retried.
                    Log.d("ErrorCode:", ""+error.getErrorCode());
                    Log.d("ErrorMsg:", ""+error.getErrorMessage());
                }
            });
            // In debug builds the value stored under "deviceIdHash" in the "FBAdPrefs" preferences
            // is registered as a test device; when the key is absent, null is passed.
            if (AdUtils.isDebug()){
                SharedPreferences sharedPref = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
                String deviceIdHash = sharedPref.getString("deviceIdHash", null);
                AdSettings.addTestDevice(deviceIdHash);
            }
            manager.loadAds(NativeAd.MediaCacheFlag.ALL);
        }catch (Throwable e){

        }

    }

    /**
     * synchronized on the class, so concurrent calls start their loads one at a time; the loads
     * themselves finish asynchronously.
     */
    public static synchronized void loadAd(final AdConfig adConfig, final Handler.Callback callback) {
        if (adConfig.type.equals("3")) {
            String adUnitId = "";
            if (adConfig.adUnitId.length() > 0){
                adUnitId = adConfig.adUnitId;
            }
            getInstance().loadInterstitial(adUnitId, callback, adConfig.placement, adConfig.showMode);
        } else {
            String adUnitId = "";
            if (adConfig.adUnitId.length() > 0)
                adUnitId = adConfig.adUnitId;
            getInstance().loadNativeAd(adUnitId,callback);
        }
    }

    /**
     * The instance joins the pool only from its onAdLoaded() handler; the other handlers do
     * nothing.
     */
    private void preloadInterstitial(final AdConfig adConfig){
        try {
            final InterstitialAd interstitial = new InterstitialAd(context, adConfig.adUnitId);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        // The list add sits in its own try, so a failure here only loses this ad.
                        interstitialAds.add(interstitial);
                    }catch (Throwable e){
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Same debug-only test device registration as in preloadNativeAds.
            if (AdUtils.isDebug()){
                SharedPreferences sharedPref = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
                String deviceIdHash = sharedPref.getString("deviceIdHash", null);
                AdSettings.addTestDevice(deviceIdHash);
            }
            interstitial.loadAd();
        }catch (Throwable e){

        }
    }

    /**
     * Type 1 configs; refillNativeAds still keeps only those whose type equals "1".
     */
    private List<AdConfig> getNativeConfigs(){
        return AdUtils.getAdConfigs(1);
    }

    private List<AdConfig> getInterstitialConfigs(){
        return AdUtils.getAdConfigs(3);
    }

    /**
     * An empty or expired pool calls refresh(), which refills both pools, and returns null.
     * Otherwise it removes and returns a random entry, e.g. 4 ads and Math.random() = 0.6 give 0.6
     * * 4 = 2.4, index 2.
     */
    private NativeAd pollNativeAd(){
        NativeAd nativeAd = null;
        try {
            if (nativeAds.size() == 0 || nativeExpired){
                refresh();
                return nativeAd;
            }
            int position = (int)(Math.random() * nativeAds.size());
            nativeAd = nativeAds.get(position);
            try {
                nativeAds.remove(position);
            }catch (Throwable e){
            }
        }catch (Throwable e){
        }
        return nativeAd;
    }

    /**
     * Unlike pollNativeAd, an empty or expired pool refills only the interstitial pool before
     * returning null.
     */
    private InterstitialAd pollInterstitial(){
        InterstitialAd interstitial = null;
        try {
            if (interstitialAds.size() == 0 || interstitialExpired){
                refillInterstitialAds();
                return interstitial;
            }
            int position = (int)(Math.random() * interstitialAds.size());
            interstitial = interstitialAds.get(position);
            try {
                interstitialAds.remove(position);
            }catch (Throwable e){
            }
        }catch (Throwable e){
        }
        return interstitial;
    }

    /**
     * Acts only when the pool is empty or expired. Any running timer is cancelled first and
     * replaced by a new 30-minute timer.
     */
    private void refillNativeAds(){
        try {
            if (nativeAds.size() <= 0 || nativeExpired){
                List<AdConfig> adConfigs = getNativeConfigs();
                for (int i = 0; i < adConfigs.size(); i++){
                    AdConfig config = adConfigs.get(i);
                    if (config.type.equals("1")){
                        // One NativeAdsManager request per type "1" config; the ads arrive later
                        // in onAdsLoaded().
                        preloadNativeAds(config);
                    }
                }
                try {
                    // Cancelling first means the old task never runs, so an older deadline cannot
                    // clear ads preloaded by this refill.
                    if (nativeTimer != null){
                        nativeTimer.cancel();
                        nativeTimer = null;
                    }
                }catch (Throwable e){
                }

                // Skipped only when cancel() threw; then no new timer is armed and nativeExpired
                // keeps its value.
                if (nativeTimer == null){

                    nativeExpired = false;
                    Timer timer = new Timer();
                    // Delay is 1000 * 60 * 30 = 1,800,000 ms; the flag is set before the clear, so
                    // a poll running meanwhile treats the pool as expired.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            nativeExpired = true;
                            nativeAds.clear();
                        }
                    }, 1000 * 60 * 30);//30分钟
                    nativeTimer = timer;
                }

            }
        }catch (Throwable e){

        }
    }

    /**
     * Same flow as refillNativeAds, with a 1000 * 60 * 40 = 2,400,000 ms timer. There is no outer
     * try here, so an exception from getInterstitialConfigs() propagates to the caller.
     */
    private void refillInterstitialAds(){
        if (interstitialAds.size() <= 0 || interstitialExpired){
            List<AdConfig> adConfigs = getInterstitialConfigs();
            for (int i = 0; i < adConfigs.size(); i++){
                AdConfig config = adConfigs.get(i);
                if (config.type.equals("3")){
                    preloadInterstitial(config);
                }
            }
            try {
                if (interstitialTimer != null){
                    interstitialTimer.cancel();
                    interstitialTimer = null;
                }
            }catch (Throwable e){
            }

            if (interstitialTimer == null){

                interstitialExpired = false;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        interstitialExpired = true;
                        interstitialAds.clear();
                    }
                }, 1000 * 60 * 40);//40分钟
                interstitialTimer = timer;
            }

        }
    }

    /**
     * The pooled path installs a new listener and shows at once. When pollInterstitial returns
     * null it has already refilled the pool, and this call goes straight to the failure handling
     * with no fresh load. adConfig is not read.
     */
    public void showInterstitial(AdConfig adConfig, final Handler.Callback callback, final String placement, final int showMode){
        try {
            if (placement.equals("14") && ExitActivity.instance == null){
                Intent intent = new Intent(context, ExitActivity.class);
                context.startActivity(intent);
            }
        }catch (Throwable e){
        }
        try {
            // The poll removes the ad, so each pooled interstitial is shown at most once.
            final InterstitialAd interstitial = pollInterstitial();
            if (interstitial != null){
                interstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The refill acts only if the pool is now empty or expired; then
                        // ExitActivity is told for placement "14".
                        refillInterstitialAds();
                        if (placement.equals("14")) {
                            if (ExitActivity.instance != null) {
                                ExitActivity.instance.onAdFinished();
                            }
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        try {
                            // showMode 0 sends the "EmAd.appin.showAd" broadcast with id =
                            // placement, ertp = "1", uitp = "3" and ed = 1; other modes only end
                            // the placement "14" flow.
                            if (showMode == 0) {
                                Intent mIntent = new Intent("EmAd.appin.showAd");
                                mIntent.putExtra("id", "" + placement);
                                mIntent.putExtra("ertp", "1");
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
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // onAdClicked() calls destroy() only when a callback was given.
                        try {
                            if (callback != null) {
                                if (interstitial != null) {
                                    interstitial.destroy();
                                }
                            }
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Pooled instances already passed their own onAdLoaded() during preload, so show()
                // is called directly here instead of issuing a new request.
                interstitial.show();
            }else {
                try {
                    // Same handling as onError above, reached synchronously when no pooled ad was
                    // available.
                    if (showMode == 0) {
                        Intent mIntent = new Intent("EmAd.appin.showAd");
                        mIntent.putExtra("id", "" + placement);
                        mIntent.putExtra("ertp", "1");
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
        }catch (Throwable e){
        }
    }

    /**
     * An empty id produces an immediate what = -1 message. Otherwise: error gives what = -1 with
     * obj = error.getErrorMessage(); onAdLoaded() calls unregisterView() and then sends what = 1
     * with the ad; onAdClicked() calls destroy() and then sends what = 2. callback must be
     * non-null, or the throw is dropped and nothing is sent.
     */
    public void loadNativeAd(String adUnitId, final Handler.Callback callback) {
        try {
            // callback.handleMessage is called inside the outer try, so a throw here also ends the
            // method silently.
            if (adUnitId.length() <= 0){
                Message msg = new Message();
                msg.what = -1;
                msg.arg1 = 1;
                callback.handleMessage(msg);
            }else {
                // A fresh NativeAd per call; it is never added to nativeAds.
                final NativeAd nativeAd = new NativeAd(context, adUnitId);
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        try {
                            if (nativeAd != null)
                                nativeAd.destroy();
                            Message msg = new Message();
                            msg.what = -1;
                            msg.arg1 = 1;
                            msg.obj = error.getErrorMessage();
                            callback.handleMessage(msg);
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if (nativeAd != null)
                                nativeAd.unregisterView();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = 1;
                            msg.obj = nativeAd;
                            callback.handleMessage(msg);
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        try {
                            if (nativeAd != null)
                                nativeAd.destroy();
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = 1;
                            msg.obj = nativeAd;
                            callback.handleMessage(msg);
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                if (AdUtils.isDebug()){
                    SharedPreferences sharedPref = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
                    String deviceIdHash = sharedPref.getString("deviceIdHash", null);
                    AdSettings.addTestDevice(deviceIdHash);
                }
                // loadAd returns at once; the listener above carries the result.
                nativeAd.loadAd();
            }
        }catch (Throwable e){
        }
    }

    /**
     * An empty id gives what = -1 and skips ExitActivity. Otherwise onAdLoaded() shows the ad (for
     * placement "14" only while ExitActivity exists), and onInterstitialDismissed() refills the
     * pool before notifying ExitActivity.
     */
    public void loadInterstitial(String adUnitId, final Handler.Callback callback, final String placement, final int showMode) {

        try {
            if (adUnitId.length() <= 0){
                Message msg = new Message();
                msg.what = -1;
                msg.arg1 = 1;
                callback.handleMessage(msg);
            }else {

                try {
                    // Started only for non-empty ids and only while no ExitActivity exists; a
                    // failure to start is dropped and loading continues.
                    if (placement.equals("14") && ExitActivity.instance == null){
                        Intent intent = new Intent(context, ExitActivity.class);
                        context.startActivity(intent);
                    }
                }catch (Throwable e){
                }

                final InterstitialAd interstitial = new InterstitialAd(context, adUnitId);
                interstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Dismissal refills the pool, which acts only when it is empty or expired.
                        refillInterstitialAds();
                        if (placement.equals("14")) {
                            if (ExitActivity.instance != null) {
                                ExitActivity.instance.onAdFinished();
                            }
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        try {
                            // Same broadcast rule as in showInterstitial, with ertp = "1".
                            if (showMode == 0) {
                                Intent mIntent = new Intent("EmAd.appin.showAd");
                                mIntent.putExtra("id", "" + placement);
                                mIntent.putExtra("ertp", "1");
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
                    public void onAdLoaded(Ad ad) {
                        // show() is called straight from onAdLoaded(), with no isAdLoaded() check;
                        // for placement "14" without an ExitActivity the loaded ad is never shown.
                        if (placement.equals("14")) {
                            if (ExitActivity.instance != null) {
                                interstitial.show();
                            }
                        }else {
                            interstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                if (AdUtils.isDebug()){
                    SharedPreferences sharedPref = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE);
                    String deviceIdHash = sharedPref.getString("deviceIdHash", null);
                    AdSettings.addTestDevice(deviceIdHash);
                }
                interstitial.loadAd();
            }
        }catch (Throwable e){
        }
    }


    /**
     * Refills native first, then interstitial, each acting only on an empty or expired pool.
     * pollNativeAd calls this, so a native miss also refills interstitials.
     */
    public void refresh(){
        refillNativeAds();
        refillInterstitialAds();
    }

    /**
     * A pooled ad gets a new listener and unregisterView(); if isAdLoaded() is then true it is
     * delivered at once as what = 1, otherwise loadAd fetches a new one and the pooled ad, already
     * removed from the pool, is not reused. loadAd routes on adConfig.type, so a type "3" config
     * loads an interstitial here.
     */
    public void showNativeAd(AdConfig adConfig, final Handler.Callback callback) {
        // Sent before the poll, so the event goes out even when no ad is delivered.
        try {
           // Sent through sendEvent, e.g. placement "5" gives "51000".
           EventTracker.getInstance().sendEvent(adConfig.placement + "1000");
        }catch (Throwable e){

        }
        try {
            // A null result means pollNativeAd has already refreshed both pools.
            final NativeAd nativeAd = pollNativeAd();
            if (nativeAd == null) {
                loadAd(adConfig, callback);
            } else {
                nativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Outside any try, unlike the other handlers, so a null callback throws
                        // inside the SDK callback.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = 1;
                        msg.obj = nativeAd;
                        callback.handleMessage(msg);
                    }

                    // Click destroys the ad and then sends what = 2 with arg2 = 1, whereas the
                    // click message from loadNativeAd leaves arg2 at 0.
                    @Override
                    public void onAdClicked(Ad ad) {
                        try {
                            if (nativeAd != null)
                                nativeAd.destroy();
                            Message msg = new Message();
                            msg.what = 2;
                            msg.arg1 = 1;
                            msg.arg2 = 1;
                            msg.obj = nativeAd;
                            callback.handleMessage(msg);
                        }catch (Throwable e){
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                try {
                    if (nativeAd != null){
                        // unregisterView() detaches the pooled ad from any view it was registered
                        // to before it is handed out again.
                        nativeAd.unregisterView();
                    }
                    if (nativeAd.isAdLoaded()){
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = 1;
                        msg.obj = nativeAd;
                        callback.handleMessage(msg);
                    }else {
                        // With a type "3" config this starts an interstitial, not a native ad.
                        loadAd(adConfig, callback);
                    }
                }catch (Throwable e){
                }
            }
        }catch (Throwable e){
        }

    }
}
