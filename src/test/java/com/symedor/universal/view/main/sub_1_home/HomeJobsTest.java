/*
 * Drives the home tab of MainActivity under Robolectric against the answers StandIn serves, and
 * checks the banners, the shortcuts, the notice bar and the new-user tasks. Each test builds
 * MainActivity and uses StandIn.waitFor with a condition until the asynchronous answers have
 * reached the views. It then taps a view, and open() takes the Intent that the tap queued and
 * builds the screen it names from that Intent. setUp clears the SessionState singleton so that
 * data loaded in one test is not seen by the next. Some tests first change StandIn's answers with
 * hold or answer, to reach the late or empty cases.
 */
package com.symedor.universal.view.main.sub_1_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_3_my.PeanutParkActivity;
import com.symedor.universal.view.main.sub_3_my.RechargeActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;


/**
 * The home tab's jobs (J3-J5) against the backend stand-in's seeded home page: three banners
 * (the new-user project, the invite page, the mall), three shortcuts (Peanut Park, safety,
 * invite) and the notice "系统维护通知".
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        StandIn.start();
        // The singleton is cleared after StandIn.start, so the first getInstance call in the test
        // makes a new, empty session.
        ReflectionHelpers.setStaticField(SessionState.class, "instance", null);
    }

    /** J3: the banners and shortcuts fill in; a project banner and two shortcuts open their screens. */
    @Test
    public void bannerAndShortcutsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup flash = (ViewGroup) main.findViewById(R.id.main_flash_view);
        // The banner view must hold more than one child and the first shortcut must show its
        // label; the session and version conditions also wait for those startup answers before any
        // tap.
        StandIn.waitFor(() -> flash.getChildCount() > 1 && "花生乐园".equals(shortcutName(main, 0))
                && SessionState.getInstance().getWechatData() != null
                && !SessionState.getInstance().getVersionQuery().isEmpty());
        assertEquals("安全保障", shortcutName(main, 1));
        assertEquals("邀请好友", shortcutName(main, 2));

        // Child 0 is the new-user project banner, and the title of its detail screen comes from a
        // later answer, hence the wait.
        flash.getChildAt(0).performClick();
        ProjectDetailActivity project = open(main, ProjectDetailActivity.class);
        StandIn.waitFor(() -> text(project, R.id.toolbar_title).length() > 0);
        assertEquals("新手专享-01", text(project, R.id.toolbar_title));

        // Shortcut menus 1 and 2 are the first two tiles, Peanut Park and safety, and each open()
        // takes the Intent that its tap queued.
        main.findViewById(R.id.lly_shortcut_menu_1).performClick();
        open(main, PeanutParkActivity.class);
        main.findViewById(R.id.lly_shortcut_menu_2).performClick();
        WebActivity safe = open(main, WebActivity.class);
        String url = safe.getIntent().getStringExtra("url");
        assertTrue(url, url.endsWith("pages/safe?v=1"));
    }

    /**
     * J4: the notice bar shows the latest notice; a tap shows its page with the date and body. A
     * tap before the notice's text arrives opens an empty page.
     */
    @Test
    public void noticeBarOpensTheLatestNotice() {
        // The latch from hold keeps the getNoticeDetails answer back until countDown, so the first
        // tap below lands before the notice body exists.
        CountDownLatch detail = StandIn.hold("getNoticeDetails");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lly_remind_msg).performClick();
        // With no body yet, the page opens without an htmlCode extra.
        assertNull(open(main, WebActivity.class).getIntent().getStringExtra("htmlCode"));
        detail.countDown();
        // The test waits for both the bar text and the fragment's remindContent field, since the
        // title can show before the details answer has been stored.
        StandIn.waitFor(() -> "系统维护通知".equals(text(main, R.id.txt_remind_msg))
                && ReflectionHelpers.getField(fragment(main), "remindContent") != null);
        main.findViewById(R.id.lly_remind_msg).performClick();
        WebActivity page = open(main, WebActivity.class);
        // The notice page is loaded through loadDataWithBaseURL, so its HTML is read from the
        // shadow's last such call.
        String html = shadowOf(webView(page)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>系统维护通知</h3>"));
        // Only the first two digits of the year are fixed here, so the check does not depend on
        // the notice's actual date.
        assertTrue(html, html.contains("发布时间：20"));
        assertTrue(html, html.contains("进行系统维护"));
        // A link in the notice to another site opens in the browser, not beside the app's bridge.
        assertTrue(shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "http://news.example/a"));
        // A true result from shouldOverrideUrlLoading means the WebView does not load the link
        // itself; the client starts a VIEW Intent instead, and that Intent is read here.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/a", browser.getDataString());
    }

    /** J4: with no notice at all the bar keeps its text, and the home tab takes the answer without an error. */
    @Test
    public void anEmptyNoticeListLeavesTheBarAsItIs() {
        // getNoticePageList answers with code 0, a count of 0 and an empty resultList.
        StandIn.answer("getNoticePageList", 0, "{\"count\":0,\"resultList\":[]}");
        // The error list is taken before the activity is built, so failures in startup handlers
        // are collected too.
        List<Throwable> errors = StandIn.busErrors();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String before = text(main, R.id.txt_remind_msg);
        // settle lets the pending answers arrive, and after that the bar must still show the text
        // it had right after setup.
        StandIn.settle();
        assertEquals(before, text(main, R.id.txt_remind_msg));
        assertTrue(errors.toString(), errors.isEmpty());
    }

    /** J5: a new user whose account is open sees two steps done; recharge opens, invest asks for the recharge first. */
    @Test
    public void newUserTasksFollowTheUsersProgress() {
        // This account is seeded as a new user whose account is already open, which the step
        // checks below rely on.
        StandIn.login("13900000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View box = main.findViewById(R.id.img_box);
        // The box shows only after the user's data has arrived.
        StandIn.waitFor(() -> box.getVisibility() == View.VISIBLE);
        box.performClick();
        NewUserTaskActivity tasks = open(main, NewUserTaskActivity.class);
        String done = tasks.getString(R.string.txt_has_finish);
        // The test waits for the open step; once it reads done, the register step is checked at
        // once.
        StandIn.waitFor(() -> done.equals(text(tasks, R.id.txt_step_open)));
        assertEquals(done, text(tasks, R.id.txt_step_register));
        // A finished step must also be disabled.
        assertFalse(tasks.findViewById(R.id.txt_step_open).isEnabled());
        assertEquals(tasks.getString(R.string.txt_click_recharge), text(tasks, R.id.txt_step_recharge));

        // Investing before the recharge step is done gives a toast and starts no screen.
        tasks.findViewById(R.id.txt_step_invest).performClick();
        assertEquals(tasks.getString(R.string.str_new_user_investment), ShadowToast.getTextOfLatestToast());
        tasks.findViewById(R.id.txt_step_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the home tab among the fragments. If it is missing, an AssertionError names the
     * missing tab instead of a later NullPointerException.
     */
    private static RecommendFragment fragment(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) {
                return (RecommendFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Each call takes the oldest queued Intent, checks that it names the expected class, and
     * builds that activity with the Intent so its extras carry over.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static WebView webView(WebActivity page) {
        // The WebView is taken as the first child of fly_web_container rather than looked up by an
        // id.
        return (WebView) ((ViewGroup) page.findViewById(R.id.fly_web_container)).getChildAt(0);
    }

    private static String shortcutName(Activity main, int index) {
        // index picks the tile's position in lly_shortcut_menu, and each tile's second child is
        // read as its label.
        ViewGroup tile = (ViewGroup) ((ViewGroup) main.findViewById(R.id.lly_shortcut_menu)).getChildAt(index);
        return ((TextView) tile.getChildAt(1)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
