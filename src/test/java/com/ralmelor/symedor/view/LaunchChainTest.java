/*
 * Drives the start-up screens under Robolectric. WelcomeActivity hands over to LaunchActivity,
 * whose countdown opens MainActivity. LaunchActivity.notifyLaunch() must open MainActivity at most
 * once, and must open nothing after the screen is destroyed.
 */
package com.ralmelor.symedor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralmelor.framework.util.AppUtils;
import com.ralmelor.symedor.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LaunchChainTest {

    @Test
    public void unchangedVersionGoesThroughTheCountdownToMain() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Stores the running version name as "versionApp", so WelcomeActivity sees an unchanged
        // version and starts LaunchActivity.
        AppUtils.putPreference(app, "versionApp", AppUtils.getVersionName(app));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, next).setup();
        // Without window focus the countdown would not advance, and the loop below would run out
        // without a started screen.
        controller.windowFocusChanged(true);
        LaunchActivity launch = controller.get();
        // The countdown runs on a Timer thread: three focused ticks, one second apart, the first at once.
        Intent home = null;
        // Polls for up to 60 × 100 ms = 6 s of real time, because the Timer thread follows the
        // wall clock; each idle() runs what that thread posted to the main looper.
        for (int i = 0; i < 60 && home == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(launch).getNextStartedActivity();
        }
        assertEquals("com.symedor.universal.view.MainActivity", home.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void endOfLoadingDuringTheCountdownOpensMainOnce() throws Exception {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        controller.windowFocusChanged(true);
        LaunchActivity launch = controller.get();
        // Ends loading just after the countdown has started.
        LaunchActivity.notifyLaunch();
        // The delayed jump comes first; the countdown's own jump falls due after three seconds.
        int started = 0;
        // Forty rounds of 100 ms of sleep and looper time cover 4 s, past the countdown's three
        // seconds, so a second start would also be counted.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drains every intent started in this round, so two starts in the same round still
            // count as two.
            while (shadowOf(launch).getNextStartedActivity() != null) {
                started++;
            }
        }
        assertEquals(1, started);
    }

    @Test
    public void endOfLoadingAfterTheScreenIsGoneOpensNothing() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        controller.pause().stop().destroy();
        LaunchActivity.notifyLaunch();
        // One second of looper time lets any delayed task of notifyLaunch() fall due; even so, no
        // screen may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
