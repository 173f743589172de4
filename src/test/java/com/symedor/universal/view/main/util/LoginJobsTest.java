/*
 * Robolectric tests for creating an account, logging in by password or SMS code behind a captcha,
 * and resetting a password, each run against a backend from StandIn.start(). Screens are built
 * through build, which records each controller in the static STARTED list. After each test,
 * destroyStarted pauses, stops and destroys every recorded screen, empties the list and clears the
 * loaded account from SessionState. open starts whatever Intent a screen last launched, while
 * answerCaptcha and dialogMessage find dialog fragments by tag, so each flow is driven click by
 * click in the order the app opens its screens. The helpers are public static, so other tests can
 * reuse them.
 */
package com.symedor.universal.view.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.util.android.util.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** J14-J16: create an account, log in by password or SMS code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Read for the captcha and the SMS codes the backend issued.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /** J15: the My tab's gate opens Login; three wrong passwords bring the captcha; then SMS login. */
    @Test
    public void logInByPasswordAfterCaptchaAndBySmsCode() throws Exception {
        // MainActivity is opened signed out; its third menu button leads to LoginActivity.
        Activity main = build(MainActivity.class, null);
        main.findViewById(R.id.btn_menu_03).performClick();
        LoginActivity login = (LoginActivity) open(main);

        // A harmless mistake: eleven digits that are no mobile number.
        type(login, R.id.edt_phone_num, "12345678901");
        type(login, R.id.edt_password, "wrong12");
        login.findViewById(R.id.btnLogin).performClick();
        // The toast is checked at once, with no wait: a number that fails the mobile format is
        // refused before the three password attempts begin.
        assertEquals(login.getString(R.string.info_need_mobile_format_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_phone_num, StandIn.MOBILE);
        type(login, R.id.edt_password, "wrong12");
        // Three wrong passwords in a row; each pass records the toast count and waits for it to
        // grow, so the next click goes out only after the last one was answered.
        for (int i = 0; i < 3; i++) {
            int before = ShadowToast.shownToastCount();
            login.findViewById(R.id.btnLogin).performClick();
            StandIn.waitFor(() -> ShadowToast.shownToastCount() > before);
        }
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // The captcha panel appears after the third failure.
        View panel = login.findViewById(R.id.view_verify_code);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The captcha arrives asynchronously, so the test waits until the backend has issued one
        // before reading it.
        StandIn.waitFor(() -> !server.captcha().isEmpty());
        type(login, R.id.edt_password, StandIn.PASSWORD);
        // With the panel shown, the button stays disabled even with the right password until a
        // captcha is entered.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
        type(login, R.id.edt_code, server.captcha());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        login.findViewById(R.id.btnLogin).performClick();
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login returns to MainActivity with menu_index 2.
        assertEquals(2, next.getIntExtra("menu_index", -1));
        assertFalse(SharedPrefs.getInstance().getToken().isEmpty());

        // Now by SMS code: the send button asks for the captcha first.
        SharedPrefs.getInstance().putString("token", "");
        // The token was emptied just above, so this second LoginActivity starts signed out.
        LoginActivity sms = build(LoginActivity.class, null);
        // Switching to SMS login keeps the remembered mobile number filled in.
        sms.findViewById(R.id.txt_login_type).performClick();
        assertEquals(StandIn.MOBILE, ((TextView) sms.findViewById(R.id.edt_phone_num)).getText().toString());
        // Asking for an SMS code first opens the captcha dialog; the backend issues a code only
        // after that dialog is answered.
        sms.findViewById(R.id.btn_send_sms).performClick();
        answerCaptcha(sms, server);
        // A disabled send button whose text is a countdown shows that the resend timer has
        // started.
        StandIn.waitFor(() -> server.smsCode(StandIn.MOBILE) != null && !sms.findViewById(R.id.btn_send_sms).isEnabled());
        assertTrue(((TextView) sms.findViewById(R.id.btn_send_sms)).getText().toString().endsWith("秒后重发"));
        type(sms, R.id.edt_sms_code, server.smsCode(StandIn.MOBILE));
        sms.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(sms).getComponent().getClassName());
        assertFalse(SharedPrefs.getInstance().getToken().isEmpty());
    }

    /** J14: Login's "register" link; captcha, SMS code, password and invite code; the success screen. */
    @Test
    public void createAnAccountWithAnInviteCode() throws Exception {
        String mobile = "13800001234";
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.txt_register).performClick();
        Activity register = open(login);
        type(register, R.id.edt_phone_num, mobile);
        StandIn.settle(); // the automatic check sent on the eleventh digit answers first
        register.findViewById(R.id.btnSendSms).performClick();
        answerCaptcha(register, server);
        StandIn.waitFor(() -> server.smsCode(mobile) != null && !register.findViewById(R.id.btnSendSms).isEnabled());
        StandIn.settle();
        type(register, R.id.txt_password, "abc123");
        // The existing account's mobile number serves as the invite code.
        type(register, R.id.txtInviteCode, StandIn.MOBILE);
        StandIn.settle(); // the invite code is checked as it is typed

        // A harmless mistake: a wrong SMS code; the stand-in refuses it and the code shows its answer.
        String code = server.smsCode(mobile);
        // Picks a code that always differs from the issued one: 111111 if the backend issued
        // 000000, otherwise 000000.
        type(register, R.id.txtSmsCode, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.txt_register).performClick();
        StandIn.waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.txtSmsCode, code);
        register.findViewById(R.id.txt_register).performClick();
        // Success opens a new screen and finishes the register screen.
        Activity success = open(register);
        assertTrue(register.isFinishing());
        // The success screen shows its message in the dialog fragment tagged
        // CommonDialogFragment_title.
        assertEquals("注册成功\n新手红包10元已发放", dialogMessage(success, "CommonDialogFragment_title"));
        // Logged in as the new account.
        assertEquals(mobile, SessionState.getInstance().getMyData().getMobile());

        // Skipping goes to the My tab.
        success.findViewById(R.id.txt_pass).performClick();
        Intent next = nextStarted(success);
        assertEquals(2, next.getIntExtra("menu_index", -1));
        assertTrue(success.isFinishing());
    }

    /** J16: Login's "forgot password"; captcha, SMS code, new password; then the new one logs in. */
    @Test
    public void resetAForgottenPassword() throws Exception {
        // This login screen stays open under the reset screen and is used again at the end with
        // the new password.
        LoginActivity login = build(LoginActivity.class, null);
        login.findViewById(R.id.txt_forget_password).performClick();
        Activity reset = open(login);
        type(reset, R.id.edt_phone_num, StandIn.MOBILE);
        reset.findViewById(R.id.btn_send_sms).performClick();
        answerCaptcha(reset, null); // a harmless mistake: an empty captcha is ignored, the dialog stays
        // Runs every pending main-looper task, so a dismissal would already have happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(captchaDialog(reset).isShowing());
        answerCaptcha(reset, server);
        // Waits for the issued code, then lets the screen handle the reply before the code is
        // typed.
        StandIn.waitFor(() -> server.smsCode(StandIn.MOBILE) != null);
        StandIn.settle();
        type(reset, R.id.edt_sms_code, server.smsCode(StandIn.MOBILE));
        type(reset, R.id.edt_password, "new123");
        reset.findViewById(R.id.btn_commit).performClick();
        StandIn.waitFor(() -> "密码重置成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        // Advances the main-looper clock by 2140 ms; the screen is not finishing right after the
        // toast, but it is finishing once this time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2140));
        assertTrue(reset.isFinishing());

        // Logging in with the new password proves that the backend changed it.
        type(login, R.id.edt_phone_num, StandIn.MOBILE);
        type(login, R.id.edt_password, "new123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Builds and shows a screen; every one is destroyed after the test, so none stays on the event bus. */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Returns the activity rather than the controller; resume finds the controller again in
        // STARTED.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        destroyStarted();
    }

    /** Destroys every screen the test built and forgets the account it loaded. */
    public static void destroyStarted() {
        for (ActivityController<?> controller : STARTED) {
            // Each controller is paused, stopped and destroyed, in that order.
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        // Clearing the session keeps an account loaded in one test, such as the new account from
        // registration, out of the next test.
        SessionState.getInstance().setMyData(null);
    }

    /** The user comes back to a screen that other screens covered. */
    public static void resume(Activity activity) {
        // Matches by identity, so only a screen that build created is brought back.
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == activity) {
                // The lifecycle a covered screen goes through when it returns to the front: pause,
                // stop, restart, resume.
                controller.pause().stop().restart().resume();
            }
        }
    }

    /**
     * setText also runs any TextWatcher on the field, just as typing would.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so every Intent is seen only once.
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the activity opened next, as the system would. */
    public static Activity open(Activity activity) throws ClassNotFoundException {
        Intent next = nextStarted(activity);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return build(type, next);
    }

    /** Waits for the captcha dialog, types the stand-in's current captcha (none without a stand-in) and confirms. */
    public static void answerCaptcha(Activity activity, BackendStandIn server) {
        // The dialog fragment is added asynchronously, so this waits until it can be found.
        StandIn.waitFor(() -> captchaDialog(activity) != null);
        StandIn.settle(); // the captcha the dialog shows has come in
        AlertDialog dialog = captchaDialog(activity);
        ((EditText) dialog.findViewById(R.id.edt_code)).setText(server == null ? "" : server.captcha());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the dialog fragment with the tag and answers its message. */
    public static String dialogMessage(Activity activity, String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        // Waits for both the fragment and its dialog, since the dialog is created after the
        // fragment is added.
        StandIn.waitFor(() -> (shown[0] = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && shown[0].getDialog() != null);
        // android.R.id.message is the standard message TextView of an AlertDialog.
        return ((TextView) shown[0].getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static AlertDialog captchaDialog(Activity activity) {
        // Returns null while no fragment tagged VerifyCodeDialogFragment exists, which
        // answerCaptcha relies on as its waiting condition.
        DialogFragment shown = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("VerifyCodeDialogFragment");
        return shown == null ? null : (AlertDialog) shown.getDialog();
    }
}
