/*
 * Checks the start screen against the main looper's simulated clock. Nothing may start, and the
 * activity may not finish, up to 1 ms before two seconds after resume; at the two-second mark
 * MetronomeActivity must be started and the start screen finishing. A second test shows a wake
 * lock held while resumed, released on pause and held again after resume.
 */
package com.elrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startScreenOpensTheMetronomeAfterTwoSeconds() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create().start().resume();
        // Taken right after resume, so the wait below counts from resume rather than from the
        // start of the test.
        long resumed = SystemClock.uptimeMillis();
        StartActivity start = controller.visible().get();
        // Idles to 1 ms short of two seconds after resume; if the clock has moved 3 ms since then,
        // this idles 1996 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resumed + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());

        // This last millisecond reaches exactly 2000 ms, so the delayed start must fire at that
        // mark and not later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MetronomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void screenStaysOnOnlyWhileShown() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The lock the activity took during setup.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        // Re-reads the latest lock, since resume may acquire a new lock object rather than the
        // paused one.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
