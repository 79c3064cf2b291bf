/*
 * Checks the ExitActivity lifecycle: setup publishes the screen as instance, onAdFinished marks it
 * as finishing, and only destroy clears instance.
 */
package com.TalnoVia.BaseMul.Activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.TalnoVia.AdTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExitActivityTest extends AdTestBase {

    @Test
    public void onAdFinishedFinishesTheScreenAndClearsInstance() {
        ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class).setup();
        assertSame(controller.get(), ExitActivity.instance);

        ExitActivity.instance.onAdFinished();
        assertTrue(controller.get().isFinishing());
        // Finishing alone leaves instance set; onDestroy, which destroy runs here, is what clears
        // it.
        controller.destroy();
        assertNull(ExitActivity.instance);
    }
}
