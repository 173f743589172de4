package com.symedor.universal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.framework.state.AppStateManager;
import com.symedor.universal.util.check_update2.CheckUpdateHelper;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.main.sub_1_home.RecommendFragment;
import com.symedor.universal.view.main.sub_2_investment.project.InvestListTabFragment;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_3_my.MyFragment;
import com.symedor.universal.view.main.sub_4_find.MoreFragment;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/**
 * The main screen's jobs (J1, J2), entered at MainActivity as LaunchActivity opens it, against the
 * backend stand-in: the startup popup (update, else statement, else ad) and the four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @Before
    public void setUp() {
        StandIn.start();
        // A new launch is a new process: the update check and the statement are asked again.
        ReflectionHelpers.setStaticField(CheckUpdateHelper.class, "instance", null);
        // Clearing these singletons too drops the session and app state of an earlier launch.
        ReflectionHelpers.setStaticField(AppStateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SessionState.class, "instance", null);
    }

    /**
     * J1: an update comes first; declining it shows the statement, whose close reports it read.
     * An empty ad reply that comes last still starts the popups.
     */
    @Test
    public void startShowsTheUpdateThenTheStatement() throws Exception {
        // The statement's read status is kept per user, so a user has to be logged in.
        StandIn.login();
        // force=0 asks for an update that can be declined, which the test does with btn_left.
        StandIn.control("release?version=9.9.9&force=0&content=" + URLEncoder.encode("修复问题", "UTF-8"));
        StandIn.control("statement?title=T&content=C");
        // Makes the ad reply come back empty.
        StandIn.control("noAd?code=1003");
        // The ad request is held until bits 2, 4 and 8 are set. Bit 1, the ad reply's bit, is the
        // one still missing when its answer is released.
        MainActivity main = launchAnsweringLast("getAdPositionInfo", 2 | 4 | 8);
        StandIn.waitFor(() -> dialog(main, "UpdateDialogFragment") != null);
        assertEquals("修复问题", text(dialog(main, "UpdateDialogFragment"), R.id.txt_content));
        // The statement is not shown while the update dialog is open.
        assertNull(dialog(main, "EmergencyDialogFragment"));

        dialog(main, "UpdateDialogFragment").getView().findViewById(R.id.btn_left).performClick();
        StandIn.waitFor(() -> dialog(main, "EmergencyDialogFragment") != null);
        assertEquals("T", text(dialog(main, "EmergencyDialogFragment"), R.id.txt_title));
        assertEquals("C", text(dialog(main, "EmergencyDialogFragment"), R.id.txt_content));

        dialog(main, "EmergencyDialogFragment").getView().findViewById(R.id.img_close).performClick();
        StandIn.waitFor(() -> dialog(main, "EmergencyDialogFragment") == null);
        // The stand-in now counts the statement as read by this user.
        StandIn.waitFor(() -> statement().contains("\"status\":2"));
        // No ad follows, because its reply was empty and the statement was already shown.
        assertNull(dialog(main, "PromotionDialogFragment"));
    }

    /**
     * J1: with no update and no statement the ad shows, also when the empty statement comes last;
     * "go" opens its project; a relaunch soon after shows none.
     */
    @Test
    public void startShowsTheAdOnceWhenNothingElseIsPending() throws Exception {
        // The statement request is held until bits 1, 2 and 8 are in, which leaves bit 4 for its
        // own reply.
        MainActivity main = launchAnsweringLast("emergencyMessage", 1 | 2 | 8);
        StandIn.waitFor(() -> dialog(main, "PromotionDialogFragment") != null);
        assertNull(dialog(main, "UpdateDialogFragment"));
        assertNull(dialog(main, "EmergencyDialogFragment"));
        dialog(main, "PromotionDialogFragment").getView().findViewById(R.id.btn_jump).performClick();
        // btn_jump starts the project screen from the main activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        // The project id must be positive, that is, actually set.
        assertTrue(next.getIntExtra("project_id", 0) > 0);

        setUp();
        MainActivity again = launch();
        // Waiting for 15 (1 | 2 | 4 | 8) ensures every reply has been handled, so a missing ad
        // means none was chosen, not one still pending.
        StandIn.waitFor(() -> (Integer) ReflectionHelpers.getField(again, "mDialogChecked") == 15);
        assertNull(dialog(again, "PromotionDialogFragment"));
    }

    /** J2: the tabs switch; My asks for login while logged out, and the login returns to My. */
    @Test
    public void tabsSwitchAndMyAsksForLogin() {
        // The controller is kept so the intent coming back from login can be delivered to this
        // same instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main, RecommendFragment.class));
        main.findViewById(R.id.btn_menu_02).performClick();
        assertTrue(shown(main, InvestListTabFragment.class));
        assertFalse(shown(main, RecommendFragment.class));
        main.findViewById(R.id.btn_menu_04).performClick();
        assertTrue(shown(main, MoreFragment.class));
        assertTrue(main.findViewById(R.id.btn_menu_04).isSelected());

        main.findViewById(R.id.btn_menu_03).performClick();
        // No user is logged in here, so the My tab starts LoginActivity instead of switching.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shown(main, MoreFragment.class));
        // The My tab is not marked selected while the login screen is open.
        assertFalse(main.findViewById(R.id.btn_menu_03).isSelected());

        // The login screen is built from the recorded intent, so it gets whatever extras
        // MainActivity put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((TextView) login.findViewById(R.id.edt_phone_num)).setText(StandIn.MOBILE);
        ((TextView) login.findViewById(R.id.edt_password)).setText(StandIn.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] back = new Intent[1];
        // The assignment inside the condition keeps the intent once it appears. Polling is needed
        // because the login goes over HTTP.
        StandIn.waitFor(() -> (back[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
        // newIntent hands the intent to the existing activity instead of creating a new one, and
        // that activity then shows My.
        controller.newIntent(back[0]);
        assertTrue(shown(main, MyFragment.class));
        assertTrue(main.findViewById(R.id.btn_menu_03).isSelected());
    }

    /** J2: a new tab theme from the stand-in brings its tab names and icons; the next start sends it back and keeps the look. */
    @Test
    public void tabThemeComesFromTheStandIn() throws Exception {
        StandIn.control("theme?name=spring&tabs=" + URLEncoder.encode("春日首页,春日理财,春日账户,春日更多", "UTF-8"));
        MainActivity main = launch();
        int[] tabs = {R.id.btn_menu_01, R.id.btn_menu_02, R.id.btn_menu_03, R.id.btn_menu_04};
        // The themed icons arrive asynchronously. The test waits until every tab's top drawable,
        // index 1 of left, top, right and bottom, is a StateListDrawable.
        StandIn.waitFor(() -> {
            for (int tab : tabs) {
                if (!(((Button) main.findViewById(tab)).getCompoundDrawables()[1] instanceof StateListDrawable)) {
                    return false;
                }
            }
            return true;
        });
        assertEquals("春日首页", ((Button) main.findViewById(R.id.btn_menu_01)).getText().toString());
        assertEquals("春日更多", ((Button) main.findViewById(R.id.btn_menu_04)).getText().toString());
        // The theme's name is saved under this preference key.
        assertEquals("spring", SharedPrefs.getInstance().getString("sp_bottom_menu_theme", ""));

        MainActivity again = launch();
        StandIn.settle();
        // After the second launch settles, the first tab shows the label from the app's resources,
        // not the theme's name.
        assertEquals(again.getString(R.string.lbl_btn_menu_01), ((Button) again.findViewById(R.id.btn_menu_01)).getText().toString());
    }

    /**
     * Returns the visibility of the first fragment of that type, or false when none has been
     * added. Idling first lets pending fragment transactions run.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }

    private MainActivity launch() {
        // Robolectric keeps no task stack: report MainActivity on top, as the device does once it starts.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Launches with the app's request to the path held until the other popup replies (their bits)
     * and every other answer are in, so that its answer is the last one.
     */
    private MainActivity launchAnsweringLast(String path, int others) {
        // The hold is set before launch, so the interceptor is in place when MainActivity sends
        // its first requests.
        CountDownLatch held = StandIn.hold(path);
        MainActivity main = launch();
        // Waits until exactly the other replies' bits are set.
        StandIn.waitFor(() -> (Integer) ReflectionHelpers.getField(main, "mDialogChecked") == others);
        // settle(1) allows for the one held request and waits for everything else, including
        // requests sent by callbacks.
        StandIn.settle(1);
        // Releasing the latch lets the held answer come last. Callers then wait for its effects
        // with waitFor.
        held.countDown();
        return main;
    }

    private static DialogFragment dialog(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A tag lookup can return a fragment that is not added. null means no popup with that tag
        // is currently shown.
        return f instanceof DialogFragment && f.isAdded() ? (DialogFragment) f : null;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** The statement as the stand-in gives it to the logged-in user. */
    private static String statement() {
        return StandIn.get("/message/emergencyMessage?token=" + SharedPrefs.getInstance().getToken());
    }
}
