/*
 * Gives each test fresh static state: the hook before each test clears every manager singleton and
 * static instance, and init then seeds AdUtils with that test's configs. A test drives a manager,
 * calls idle so answers queued on the main looper arrive, and then asserts on the results:
 * callback messages, EventTracker log lines, broadcasts, started activities and, by reflection, a
 * manager's private pools and timers.
 */
package com.TalnoVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.TalnoVia.BaseMul.Activity.ExitActivity;
import com.TalnoVia.Shell.Core.AdConfig;
import com.TalnoVia.Shell.Core.AdUtils;
import com.TalnoVia.Shell.tracking.EventTracker;
import com.TalnoVia.admob.GoogleAdManager;
import com.TalnoVia.ads.AdManager;
import com.TalnoVia.facebook.ads.FacebookAdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * A host app under Robolectric: it inits AdUtils with its configs, collects the callback's
 * messages, and launches ExitActivity when asked, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    protected Application app;

    protected final List<Message> messages = new ArrayList<>();

    /**
     * Returns true because add does, so every message counts as handled.
     */
    protected final Handler.Callback callback = msg -> messages.add(msg);

    @Before
    public void resetSingletons() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> manager : new Class<?>[] {AdManager.class, GoogleAdManager.class, FacebookAdManager.class}) {
            // Each manager keeps its singleton in a private static field named instance; renaming
            // that field makes every test fail with NoSuchFieldException.
            Field instance = manager.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static; the next getInstance then builds a
            // fresh manager.
            instance.set(null, null);
        }
        EventTracker.instance = null;
        ExitActivity.instance = null;
    }

    protected static AdConfig config(String type, String adUnitId, String placement, int showMode) {
        AdConfig config = new AdConfig();
        config.type = type;
        config.adUnitId = adUnitId;
        config.placement = placement;
        config.showMode = showMode;
        return config;
    }

    protected void init(AdConfig... configs) {
        // The varargs are copied into an ArrayList, so AdUtils keeps a mutable list that is not
        // backed by the varargs array.
        AdUtils.init(app, new ArrayList<>(Arrays.asList(configs)));
    }

    /** Lets the stand-in SDKs answer. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ExitActivity that the code asked for, launched; null when none was asked for. */
    protected ActivityController<ExitActivity> launchExit() {
        // getNextStartedActivity removes the intent it returns, so each requested launch is seen
        // only once.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null || !ExitActivity.class.getName().equals(started.getComponent().getClassName())) {
            return null;
        }
        // setup drives create, start and resume, so ExitActivity.instance is set by the time this
        // returns.
        return Robolectric.buildActivity(ExitActivity.class, started).setup();
    }

    /**
     * Loads a placement "14" interstitial twice: with no ExitActivity it is not shown, so no close
     * refills the pool; over ExitActivity it is shown, and its close finishes the screen and
     * refills the pool from the one interstitial config.
     */
    protected void assertPlacement14ShowsOnlyOverExitActivity(Runnable load, Supplier<Object> manager, String pool) throws Exception {
        load.run();
        // Drops the ExitActivity request, so no screen exists when the ad loads.
        shadowOf(app).getNextStartedActivity();
        idle();
        assertEquals(0, poolSize(manager.get(), pool));

        load.run();
        // The screen is launched before idle, so it exists when the queued load answer runs.
        ActivityController<ExitActivity> exit = launchExit();
        idle();
        assertTrue(exit.get().isFinishing());
        assertEquals(1, poolSize(manager.get(), pool));
    }

    protected static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each entry is one EventTracker line, e.g. "event: 51000", in the order it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            events.add(item.msg);
        }
        return events;
    }

    /** A manager's private field, such as a pool or an expiry timer. */
    protected static Object field(Object manager, String name) throws Exception {
        // getDeclaredField sees only fields declared on the manager's own class, not inherited
        // ones.
        Field field = manager.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager);
    }

    protected static int poolSize(Object manager, String pool) throws Exception {
        // The field must hold a List, otherwise the cast throws.
        return ((List<?>) field(manager, pool)).size();
    }

    protected Intent onlyBroadcast() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Returns null unless exactly one broadcast was sent, so a caller that dereferences the
        // result also asserts that count.
        return broadcasts.size() == 1 ? broadcasts.get(0) : null;
    }
}
