/*
 * Walks the logged-in profile screen through its jobs: avatar, nickname and email edits, login
 * password change, gesture lock setup, unlock and removal, the push switch and pushed messages,
 * the risk questionnaire and logout. setUp opens MainActivity, goes through the My tab's settings
 * to UserInfoActivity, and keeps both controllers in fields. Each screen a test expects next is
 * opened with open, which asserts the class of the application's next started Intent. Every
 * controller is tracked in opened and closed newest-first after the test. Server-side effects are
 * checked by calling the app's providers directly through answer, and the gesture views are driven
 * with synthetic touch strokes from draw.
 */
package com.symedor.universal.view.main.sub_3_my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.framework.util.ImagePicker;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.universal.view.util.lock_pattern.LockPatternSetActivity;
import com.symedor.universal.view.util.lock_pattern.LockPatternUnlockActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.view.lock_pattern.LockPatternUtils;
import com.symedor.util.java.collection.MapUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J29-J34: the profile screen: avatar, nickname, email, password, gesture, push, risk, logout.
 * <p>
 * The app tells a return from the background by counting its started screens (ProjectBaseActivity),
 * and other test classes leave theirs started; instrumenting this package gives the class a
 * Robolectric sandbox of its own, so only its own screens (all closed after each test) count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.symedor.universal.view.main.sub_3_my")
public class ProfileJobsTest {

    /**
     * Controllers built in this test, oldest first. tearDown closes them newest-first, and a test
     * that closes one itself must remove it here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private ActivityController<UserInfoActivity> profile;

    /** Logged in, Main -> My tab -> settings -> the profile, filled from the stand-in. */
    @Before
    public void setUp() {
        StandIn.start();
        StandIn.login();
        main = track(Robolectric.buildActivity(MainActivity.class).setup());
        // The My tab is tapped only after the session holds the user's data, so the tab shows its
        // logged-in content.
        StandIn.waitFor(() -> SessionState.getInstance().getMyData() != null);
        main.get().findViewById(R.id.btn_menu_03).performClick();
        StandIn.waitFor(() -> main.get().findViewById(R.id.btn_setting) != null);
        main.get().findViewById(R.id.btn_setting).performClick();
        // Main is paused, as the system does when the profile covers it. backgroundAndReturn
        // relies on this state when it then stops both screens.
        main.pause();
        profile = open(UserInfoActivity.class);
        // The profile counts as filled once the nickname 张三 has arrived.
        StandIn.waitFor(() -> text(profile.get(), R.id.txtUsername).equals("张三"));
    }

    @After
    public void tearDown() {
        // Closing in reverse order takes child screens down before the screens that started them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
    }

    /** J29: a camera photo, cropped and uploaded; a too long nickname, then a short one; a bad email, then a good one. */
    @Test
    public void editAvatarNicknameAndEmail() throws Exception {
        assertEquals("zhan****@example.com", text(profile.get(), R.id.txtEmail));
        String oldAvatar = SharedPrefs.getInstance().getString("avatar", "");

        profile.get().findViewById(R.id.btnHeadPortrait).performClick();
        popup().getContentView().findViewById(R.id.popups_camera).performClick();
        // The camera is asked for with startActivityForResult, and Robolectric's shadow records
        // that request.
        Intent camera = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A few bytes are written to the picker's temp file so that a photo file exists when the
        // camera result comes back.
        try (FileOutputStream photo = new FileOutputStream(ImagePicker.getTempFile())) {
            photo.write(new byte[]{1, 2, 3, 4});
        }
        // A successful camera result makes the profile request a crop of the photo, and a
        // successful crop result triggers the upload.
        shadowOf(profile.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(profile.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is done once the stored avatar value changes; the new value is expected to
        // point to an avatar image path.
        StandIn.waitFor(() -> !SharedPrefs.getInstance().getString("avatar", "").equals(oldAvatar));
        assertTrue(SharedPrefs.getInstance().getString("avatar", "").contains("/img/avatar-"));

        profile.get().findViewById(R.id.btnUsername).performClick();
        ActivityController<ModifyNicknameActivity> nick = open(ModifyNicknameActivity.class);
        EditText name = (EditText) nick.get().findViewById(R.id.edt_nickame);
        // Eight characters are accepted, and appending a ninth shows a toast while the field goes
        // back to the eight.
        name.setText("一二三四五六七八");
        name.append("九");
        assertEquals(nick.get().getString(R.string.str_user_my_change_name_style), ShadowToast.getTextOfLatestToast());
        assertEquals("一二三四五六七八", name.getText().toString());
        name.setText("李四");
        nick.get().findViewById(R.id.btn_save).performClick();
        // The profile shows the new nickname once the save answer arrives, and the nickname screen
        // closes.
        StandIn.waitFor(() -> nick.get().isFinishing() && text(profile.get(), R.id.txtUsername).equals("李四"));

        profile.get().findViewById(R.id.btnEmail).performClick();
        ActivityController<ModifyEmailActivity> mail = open(ModifyEmailActivity.class);
        EditText input = (EditText) mail.get().findViewById(R.id.edt_email_input);
        // a@b has no dot after the @, and the screen refuses it with the email-format toast
        // without sending it.
        input.setText("a@b");
        mail.get().findViewById(R.id.btn_OK).performClick();
        assertEquals(mail.get().getString(R.string.str_user_mail_style), ShadowToast.getTextOfLatestToast());
        input.setText("abcdef@x.com");
        mail.get().findViewById(R.id.btn_OK).performClick();
        StandIn.waitFor(() -> mail.get().isFinishing());
        // The profile reads the email again when it resumes, so it is paused and resumed to show
        // the saved address masked.
        profile.pause().resume();
        StandIn.waitFor(() -> text(profile.get(), R.id.txtEmail).equals("abcd****@x.com"));
    }

    /** J30: a mismatched confirmation, a wrong old password, then the change; the new password logs in. */
    @Test
    public void changeLoginPassword() {
        profile.get().findViewById(R.id.btnLoginPass).performClick();
        ActivityController<PasswordModifyActivity> pass = open(PasswordModifyActivity.class);
        Activity a = pass.get();
        type(a, R.id.edt_old_password, StandIn.PASSWORD);
        type(a, R.id.edt_new_password, "abc123");
        // A confirmation that differs from the new password is refused on the screen, before any
        // request.
        type(a, R.id.edt_new_password_confirm, "abc124");
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.str_user_my_input_password_different), ShadowToast.getTextOfLatestToast());

        type(a, R.id.edt_old_password, "wrong99");
        type(a, R.id.edt_new_password_confirm, "abc123");
        a.findViewById(R.id.btn_ok).performClick();
        // The old password is checked by the server, so the wrong-password message comes back as a
        // toast from the answer.
        StandIn.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        String oldToken = SharedPrefs.getInstance().getToken();
        type(a, R.id.edt_old_password, StandIn.PASSWORD);
        a.findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.str_password_modify_success), ShadowToast.getTextOfLatestToast());
        // A successful change gives the session a new token.
        assertFalse(SharedPrefs.getInstance().getToken().equals(oldToken));
        // Logging in with the new password through the provider answers with code 0.
        assertEquals(0, answer(cb -> AccountProviderFactory.create().login(null, StandIn.MOBILE, "abc123", cb)).getCode());
    }

    /** J31: set a gesture (too short first), unlock with it when the app comes back, then forget it. */
    @Test
    public void gestureSetUnlockAndForget() {
        profile.get().findViewById(R.id.btnGesturePass).performClick();
        ActivityController<LockPatternSetActivity> set = open(LockPatternSetActivity.class);
        Activity s = set.get();
        // Three cells are fewer than the minimum of four the message names, so the stroke is
        // refused.
        draw(s.findViewById(R.id.lockview), 0, 1, 2);
        assertEquals(s.getString(R.string.lockpattern_recording_incorrect_too_short, 4), text(s, R.id.txtGesture));
        draw(s.findViewById(R.id.lockview), 0, 1, 2, 4, 6, 7, 8);
        // The right button moves from recording to confirming, where the same seven cells must be
        // drawn again.
        s.findViewById(R.id.right).performClick();
        draw(s.findViewById(R.id.lockview), 0, 1, 2, 4, 6, 7, 8);
        assertEquals(s.getString(R.string.lockpattern_pattern_confirmed_header), text(s, R.id.txtGesture));
        s.findViewById(R.id.right).performClick();
        assertTrue(s.isFinishing());
        // The set screen is closed here and removed from opened, so tearDown does not close it a
        // second time.
        set.close();
        opened.remove(set);
        // The profile refreshes its gesture switch on resume, and the switch is expected to show
        // the on image.
        profile.pause().resume();
        assertEquals(R.drawable.toggle_green_on, shadowOf(((android.widget.ImageView) profile.get()
                .findViewById(R.id.imgSwitch)).getDrawable()).getCreatedFromResId());

        // The app goes to the background and comes back: the lock screen; a short stroke is not counted.
        ActivityController<LockPatternUnlockActivity> lock = backgroundAndReturn();
        Activity u = lock.get();
        // A stroke shorter than four cells only shows a toast and uses up no attempt.
        draw(u.findViewById(R.id.lockview), 0, 1, 2);
        assertEquals(u.getString(R.string.util_lockpattern_confirm_forget_lenght_error), ShadowToast.getTextOfLatestToast());
        // The wrong stroke 0, 1, 2, 5 uses one attempt, and the message shows the four left.
        draw(u.findViewById(R.id.lockview), 0, 1, 2, 5);
        assertEquals(u.getString(R.string.util_lockpattern_confirm_password_error) + 4
                + u.getString(R.string.util_lockpattern_confirm_forget_num), text(u, R.id.txtGesture));
        // Five counted wrong strokes lock the view for 30 s; afterwards the right one opens the app.
        for (int i = 0; i < 4; i++) {
            draw(u.findViewById(R.id.lockview), 0, 1, 2, 5);
        }
        assertEquals(u.getString(R.string.util_lockpattern_confirm_restart), ShadowToast.getTextOfLatestToast());
        // Three seconds into the countdown the message is expected to read 28 followed by the
        // continue-time text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("28" + u.getString(R.string.util_lockpattern_continue_time), text(u, R.id.txtGesture));
        assertFalse(u.findViewById(R.id.lockview).isEnabled());
        // After the full wait the view takes strokes again, and the right pattern finishes the
        // lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(u.findViewById(R.id.lockview).isEnabled());
        draw(u.findViewById(R.id.lockview), 0, 1, 2, 4, 6, 7, 8);
        assertTrue(u.isFinishing());
        lock.close();
        opened.remove(lock);

        // Next return: "forgot gesture" logs out, opens Login over the home tab and drops the gesture.
        lock = backgroundAndReturn();
        lock.get().findViewById(R.id.forgetPassword).performClick();
        popup().getContentView().findViewById(R.id.popups_ok).performClick();
        StandIn.waitFor(() -> SharedPrefs.getInstance().getToken().isEmpty());
        StandIn.waitFor(() -> SharedPrefs.getInstance().getString("sp_lock_pattern", "").isEmpty());
        List<String> started = new ArrayList<>();
        // Every queued started Intent is drained and turned into its short class name followed by
        // menu_index, or −1 if that extra is absent. For example, MainActivity on the home tab
        // becomes .view.MainActivity0.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            started.add(i.getComponent().getShortClassName() + i.getIntExtra("menu_index", -1));
        }
        assertTrue(started.toString(), started.contains(".view.main.util.LoginActivity-1") && started.contains(".view.MainActivity0"));
    }

    /** J31: with a gesture saved, the profile turns it off after the gesture is drawn again (a wrong one first). */
    @Test
    public void gestureTurnedOff() {
        // A pattern is saved directly with LockPatternUtils, and resuming the profile lets it show
        // the gesture as on.
        new LockPatternUtils(profile.get()).saveLockPattern(LockPatternUtils.stringToPattern("0124678"));
        profile.pause().resume();
        profile.get().findViewById(R.id.btnGesturePass).performClick();
        View verify = popup().getContentView();
        View pattern = verify.findViewById(R.id.popups_lock_pattern);
        // A popup gets no layout pass under Robolectric: give its pattern view a size to draw on.
        pattern.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // A 600 px square makes each cell 200 px wide, so cell 5 at column 2, row 1 is hit at
        // (500, 300).
        pattern.layout(0, 0, 600, 600);
        // A wrong stroke keeps the popup open and shows the verify-wrong message in it.
        draw(pattern, 0, 1, 2, 5);
        assertEquals(profile.get().getString(R.string.popups_gesture_verify_wrong),
                ((TextView) verify.findViewById(R.id.popups_message)).getText().toString());
        draw(pattern, 0, 1, 2, 4, 6, 7, 8);
        // The right stroke turns the gesture off: the stored pattern is emptied, a toast confirms
        // it, and the switch image goes off.
        StandIn.waitFor(() -> SharedPrefs.getInstance().getString("sp_lock_pattern", "").isEmpty());
        assertEquals(profile.get().getString(R.string.txt_close_gesture_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.toggle_green_off, shadowOf(((android.widget.ImageView) profile.get()
                .findViewById(R.id.imgSwitch)).getDrawable()).getCreatedFromResId());
    }

    /**
     * J32: unticking asks first ("keep" keeps it); closing is sent at the next start; a shown push
     * refreshes the account's statement; a tapped push opens its page when the app comes back.
     */
    @Test
    public void pushSwitchAndPushedMessage() {
        CheckBox box = (CheckBox) profile.get().findViewById(R.id.ckb_push_message);
        // press marks the box pressed around the click, as a real tap does. Unticking asks first,
        // and cancelling keeps the box ticked and the stored flag true.
        press(box);
        popup().getContentView().findViewById(R.id.popups_cancel).performClick();
        assertTrue(box.isChecked());
        assertTrue(SharedPrefs.getInstance().getBoolean("sp_is_push_message", false));
        // Confirming unticks the box and stores false.
        press(box);
        popup().getContentView().findViewById(R.id.popups_ok).performClick();
        assertFalse(box.isChecked());
        assertFalse(SharedPrefs.getInstance().getBoolean("sp_is_push_message", true));
        // Ticking it again needs no confirmation and stores true. The box is then unticked once
        // more, with confirmation.
        press(box);
        assertTrue(SharedPrefs.getInstance().getBoolean("sp_is_push_message", false));
        press(box);
        popup().getContentView().findViewById(R.id.popups_ok).performClick();

        // A fresh MainActivity plays the next app start, which sends the switch state. The test
        // waits until getMyInfo reports pushSwitch as 0.
        ActivityController<MainActivity> next = track(Robolectric.buildActivity(MainActivity.class).setup());
        StandIn.waitFor(() -> MapUtil.getInt(JsonUtil.parseMap(answer(cb -> ApiProviderFactory.create()
                .getMyInfo(null, SharedPrefs.getInstance().getToken(), cb)).getData()), "pushSwitch") == 0);

        // StandIn.control prepares StandIn for the statement the shown push makes the app fetch.
        StandIn.control("statement?title=T&content=C");
        push(XGPushBaseReceiver.ACTION_SHOWED, null);
        // The shown push makes MainActivity load the statement into its messageJson field, which
        // is read by reflection.
        StandIn.waitFor(() -> String.valueOf((Object) ReflectionHelpers.getField(next.get(), "messageJson")).contains("\"title\":\"T\""));
        // Main is taken to the background before the tap, so the push's target opens only when the
        // app comes back.
        next.pause().stop();
        push(XGPushBaseReceiver.ACTION_CLICKED, "{\"type\":\"my_account\",\"my_account\":\"my_calendar\"}");
        // Restarting main is the return to the app, and it opens the page that the clicked push's
        // custom content names, the repayment calendar.
        next.restart();
        Intent target = nextStarted();
        assertEquals(RepaymentCalendarActivity.class.getName(), target.getComponent().getClassName());
    }

    /** J33: with a risk level on record, the row opens the questionnaire page. */
    @Test
    public void riskAssessmentOpensTheQuestionnaire() {
        assertEquals("稳健型", text(profile.get(), R.id.txt_risk_level));
        // The questionnaire address comes from the session, so the test waits for it before
        // tapping the row.
        StandIn.waitFor(() -> SessionState.getInstance().getWechatUrl("questionnaire").length() > 0);
        profile.get().findViewById(R.id.fly_risk_evaluate).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // WebActivity receives the page to show in its url extra.
        assertTrue(web.getStringExtra("url").contains("pages/questionnaire"));
    }

    /** J34: logout clears the session and returns to the home tab; My then asks for a login. */
    @Test
    public void logOut() {
        String token = SharedPrefs.getInstance().getToken();
        profile.get().findViewById(R.id.btnLogout).performClick();
        // Logout is done once the stored token is empty.
        StandIn.waitFor(() -> SharedPrefs.getInstance().getToken().isEmpty());
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is started with menu_index 0, the first tab.
        assertEquals(0, home.getIntExtra("menu_index", -1));
        // The old token is no longer accepted: getMyInfo with it answers with code 1.
        assertEquals(1, answer(cb -> ApiProviderFactory.create().getMyInfo(null, token, cb)).getCode());

        // The Intent is delivered to the existing main screen, as the system would bring it
        // forward. A tap on My then starts LoginActivity, since no one is logged in.
        main.resume();
        main.newIntent(home);
        main.get().findViewById(R.id.btn_menu_03).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** The next screen the program started, which must be of the given class, set up. */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // The started Intent comes from the application's queue, so a screen started from any
        // activity is found. A null Intent fails the test with the message given.
        Intent next = nextStarted();
        assertNotNull("no screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return track(Robolectric.buildActivity(type, next).setup());
    }

    private static Intent nextStarted() {
        // Removes the Intent from Robolectric's queue of started screens, or returns null when
        // none is waiting.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Every open screen stops, then the top one starts again. */
    private ActivityController<LockPatternUnlockActivity> backgroundAndReturn() {
        // The profile is paused and stopped and main, already paused, is stopped, so no screen of
        // the app is started. Restarting the profile is then seen as a return from the background,
        // which is expected to start the unlock screen.
        profile.pause().stop();
        main.stop();
        profile.restart().resume();
        return open(LockPatternUnlockActivity.class);
    }

    /** The push service hands the app a message as a broadcast to its package. */
    private static void push(String action, String customContent) {
        // The broadcast is limited to the app's package and carries the custom content in the push
        // library's extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        // Running the main looper lets the receiver handle the broadcast before the test checks
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the popup window Robolectric recorded last for the application. Tests call it right
     * after the click that shows the popup.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void press(CheckBox box) {
        // The pressed state is set around the click, as during a real tap, and cleared afterwards.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    /** Draws a stroke through the cells (row * 3 + column) of a 3x3 pattern view. */
    private static void draw(View view, int... cells) {
        // All events of one stroke share the same down time, so the view takes them as one
        // gesture.
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Each cell is hit at its centre. For example, cell 7 on a 300 px view is column 1,
            // row 2, at (150, 250).
            float x = (cells[i] % 3 + 0.5f) * w;
            float y = (cells[i] / 3 + 0.5f) * h;
            touch(view, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            // The last cell gets a MOVE and then an UP at the same point, which ends the stroke.
            if (i == cells.length - 1) {
                touch(view, t, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // The event time is taken fresh for each event, while the down time stays at the start of
        // the stroke.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Throws a ClassCastException if the view with that id is not an EditText.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A single request to send, given the callback that answer supplies.
     */
    interface Call {
        void run(HttpCallback callback);
    }

    /** One request through the app's own client, answered by the stand-in. */
    private static HttpMessage answer(Call call) {
        // A one-element array lets the anonymous callback hand its message out of the call.
        HttpMessage[] result = new HttpMessage[1];
        call.run(new HttpCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request fails the test instead of leaving it waiting with no answer.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(HttpMessage message) {
                result[0] = message;
            }
        });
        // The answer comes in asynchronously, so the test waits until onResponse has stored it.
        StandIn.waitFor(() -> result[0] != null);
        return result[0];
    }
}
