/*
 * Runs ForegroundTracker as the app's activity lifecycle callbacks with a SessionReporter that
 * records its calls as strings. Session starts are recorded as "id,fromLocal,success" and session
 * ends as "foregroundTime|startTime|pageLog". Building activities drives the tracker; idling the
 * main looper by one timer interval makes its timer tick, and only that tick reports a session
 * end. tearDown stops the timer and unregisters the tracker, because activities built by later
 * tests in the same app would otherwise still reach it.
 */
package com.elsavia.service.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {
    private final List<String> ends = new ArrayList<>();
    private final List<String> starts = new ArrayList<>();
    private Application app;
    private ForegroundTracker tracker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tracker = new ForegroundTracker(app);
        // The reporter is replaced before any activity is built, so every callback lands in the
        // two lists.
        tracker.reporter = new SessionReporter() {
            @Override
            public void onSessionEnd(long foregroundTime, long startTime, String pageLog) {
                ends.add(foregroundTime + "|" + startTime + "|" + pageLog);
            }

            @Override
            public void onSessionResult(long sessionId, boolean fromLocal, boolean success) {
                starts.add(sessionId + "," + fromLocal + "," + success);
            }
        };
    }

    @After
    public void tearDown() {
        tracker.timer.stop();
        app.unregisterActivityLifecycleCallbacks(tracker);
    }

    private static void idle(long millis) {
        // This moves only the looper's clock, which runs the timer's posted tick; the reported
        // times come from the real clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Foreground time in the real clock (the tracker's): at least what was slept, at most the whole span. */
    private static void assertForegroundTime(String end, long slept, long spanStart, long spanEnd) {
        // For example, with slept 300 and a span of 1000..1320, the end
        // "305|1000|android.app.Activity:305:1002" passes: 305 lies between 300 and 320, 1002 lies
        // in the span, and the start 1000 is not after 1002.
        String[] parts = end.split("\\|");
        long time = Long.parseLong(parts[0]);
        assertTrue(end, time >= slept && time <= spanEnd - spanStart);
        String[] page = parts[2].split(":");
        assertEquals("android.app.Activity", page[0]);
        // The page's own time has to equal the session's foreground time, since the session had
        // only this one page.
        assertEquals(time, Long.parseLong(page[1]));
        long created = Long.parseLong(page[2]);
        assertTrue(end, created >= spanStart && created <= spanEnd);
        long start = Long.parseLong(parts[1]);
        assertTrue(end, start >= spanStart && start <= created);
    }

    @Test
    public void foregroundTimeIsReportedWhenTheAppGoesToTheBackground() throws InterruptedException {
        long before = System.currentTimeMillis();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // setup alone starts session 1, which is not taken from stored data and succeeds.
        assertEquals(List.of("1,false,true"), starts);
        assertTrue(tracker.timer.running);

        Thread.sleep(300);
        page.pause();
        long after = System.currentTimeMillis();
        assertTrue("nothing reported while the timer has not ticked", ends.isEmpty());

        // One interval of idling runs the tick that reports the paused session.
        idle(tracker.timer.interval);
        assertEquals(1, ends.size());
        assertForegroundTime(ends.get(0), 300, before, after);
        assertFalse("the timer stops in the background", tracker.timer.running);

        page.stop().destroy();
        assertEquals("nothing more to report at the last destroy", 1, ends.size());
        // The destroy brings the activity count back to zero without a second report.
        assertEquals(0, tracker.activityCount);

        // the next launch is a new session, numbered after the stored one
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("2,true,true", starts.get(1));
    }

    @Test
    public void aPageIsClosedOnceOnly() throws InterruptedException {
        long before = System.currentTimeMillis();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // The activity's hashCode is the key closePage is called with.
        int key = page.get().hashCode();
        Thread.sleep(200);
        page.pause();
        long after = System.currentTimeMillis();
        // The extra 100 ms comes after `after` is taken; if a later close had counted again, the
        // time would pass the span and fail assertForegroundTime.
        Thread.sleep(100);
        assertFalse("the pause closed it", tracker.closePage(key, false));
        // Both calls return false once the pause has closed the page, whatever the flag.
        assertFalse(tracker.closePage(key, true));

        page.stop().destroy();
        assertEquals(1, ends.size());
        assertForegroundTime(ends.get(0), 200, before, after);
    }

    @Test
    public void noSessionStartsWithoutThePhoneStatePermission() {
        // A denied permission stops the session start itself, so no result is reported at all.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(starts.isEmpty());
    }
}
