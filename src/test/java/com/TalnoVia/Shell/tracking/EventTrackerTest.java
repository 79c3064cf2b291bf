/*
 * Checks that sendEvent, sendError and sendClick each write one log line under the tag
 * EventTracker, prefixed event, error and click, in call order.
 */
package com.TalnoVia.Shell.tracking;

import static org.junit.Assert.assertEquals;
import static java.util.Arrays.asList;

import com.TalnoVia.AdTestBase;

import org.junit.Test;

public class EventTrackerTest extends AdTestBase {

    @Test
    public void eachKindWritesOneLogLine() {
        EventTracker tracker = EventTracker.getInstance();
        tracker.sendEvent("51000");
        tracker.sendError("61000");
        tracker.sendClick("71000");
        assertEquals(asList("event: 51000", "error: 61000", "click: 71000"), events());
    }
}
