/*
 * Launches MainActivity under Robolectric, with the release answer set through StandIn.control,
 * and follows the update dialog from the startup version check to the installer Intent; a second
 * test opens the two links on the About screen. setUp starts StandIn and clears
 * CheckUpdateHelper's static instance, so that each test's launch checks the version again.
 * launch() fakes the list of running tasks and keeps the controller in screen, so that tearDown
 * can destroy the activity.
 */
package com.symedor.universal.view;

import static com.symedor.universal.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.util.check_update2.CheckUpdateHelper;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.main.sub_4_find.MoreAboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Collections;

/** J42: the startup version check, the forced update dialog and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    /**
     * Only launch() sets this, so it stays null in a test that never launched; tearDown checks for
     * that.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() {
        StandIn.start();
        // A new launch is a new process: the version is checked again.
        ReflectionHelpers.setStaticField(CheckUpdateHelper.class, "instance", null);
    }

    /** A forced update refuses Back with a hint; "update now" downloads the new APK and opens the installer. */
    @Test
    public void forcedUpdateDownloadsTheNewVersion() throws Exception {
        // Version 9.0.1 is what the installer URI must end with below, and force=1 makes the
        // dialog a forced one; the content is URL-encoded because it travels in a query string.
        control("release?version=9.0.1&force=1&content=" + URLEncoder.encode("必须更新", "UTF-8"));
        MainActivity main = launch();
        // A one-element array lets the lambda hand out the fragment it finds, since a lambda can
        // only capture effectively final locals.
        DialogFragment[] shown = new DialogFragment[1];
        // The test waits for both the fragment under its tag and its view, because the view exists
        // only once the fragment has been created and the next line reads it.
        StandIn.waitFor(() -> (shown[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("UpdateDialogFragment")) != null && shown[0].getView() != null);
        View dialog = shown[0].getView();
        assertEquals("必须更新", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        // A forced update hides the left button and leaves the middle one, which is clicked below.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_left).getVisibility());

        // Back goes to the dialog itself; afterwards the test requires the hint toast and a dialog
        // that is still showing.
        shown[0].getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.forcus_update_new_version), ShadowToast.getTextOfLatestToast());
        assertTrue(shown[0].getDialog().isShowing());

        dialog.findViewById(R.id.btn_middle).performClick();
        assertEquals(main.getString(R.string.str_download_symedor), ShadowToast.getTextOfLatestToast());
        Intent[] install = new Intent[1];
        // The test waits for the installer start rather than reading it at once, because the start
        // comes only after the download that the click begins.
        StandIn.waitFor(() -> (install[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The data string also serves as the failure message, so a mismatch shows the actual URI.
        assertTrue(install[0].getDataString(), install[0].getDataString().endsWith("app-9.0.1.apk"));
    }

    /** The About screen's "know us" opens the company page that the stand-in's pages.json names; the site button the website. */
    @Test
    public void aboutScreenOpensTheCompanyPage() {
        launch();
        // About is built only after SessionState holds the WeChat data, so the page addresses it
        // reads are already there.
        StandIn.waitFor(() -> SessionState.getInstance().getWechatData() != null);
        MoreAboutActivity about = Robolectric.buildActivity(MoreAboutActivity.class).setup().get();
        about.findViewById(R.id.btnKnowUs).performClick();
        // getNextStartedActivity takes the oldest queued Intent off the queue, so the next call
        // reads the Intent of the home-page button.
        String url = shadowOf(about).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("pages/company"));
        about.findViewById(R.id.btnHomePage).performClick();
        assertEquals("http://www.finance.example/", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    // ---------------------------------------------------------------- helpers

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private MainActivity launch() {
        // Robolectric keeps no task stack: report MainActivity on top, as the device does once it starts.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // topActivity names MainActivity in this application's package, and the ActivityManager
        // shadow returns this one-entry list as the running tasks.
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // setup() runs create, start and resume, and the controller is kept so that tearDown can
        // end the activity.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }
}
