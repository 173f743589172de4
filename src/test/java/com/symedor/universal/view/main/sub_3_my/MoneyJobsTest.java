/*
 * Runs the My tab's money flows under Robolectric against a local backend: opening and activating
 * the custodian account, top-up, withdrawal and care of the bank card. Each test logs in or
 * registers its own user and opens MainActivity on the My tab with myTab. It moves from screen to
 * screen with LoginJobsTest's open and nextStarted, and LoginJobsTest.destroyStarted runs after
 * each test. Custodian pages go through pay, which fetches the page the WebView was asked to load
 * and calls the app's payReturn bridge with the argument found in its script. Results are checked
 * on screen and also by asking the server directly through the app's API providers, with an
 * HttpCallback that stores the reply in an AtomicReference for waitFor to see.
 */
package com.symedor.universal.view.main.sub_3_my;

import static com.symedor.universal.view.main.util.LoginJobsTest.build;
import static com.symedor.universal.view.main.util.LoginJobsTest.dialogMessage;
import static com.symedor.universal.view.main.util.LoginJobsTest.nextStarted;
import static com.symedor.universal.view.main.util.LoginJobsTest.open;
import static com.symedor.universal.view.main.util.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.webkit.WebView;

import com.squareup.okhttp.Request;
import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.model.AccountTokenReturn;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.HexEncoder;
import com.symedor.universal.util.JavaScriptWeb;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.util.LoginJobsTest;
import com.symedor.universal.view.main.util.web_pay.BindStatusActivity;
import com.symedor.universal.view.main.util.web_pay.ChangeCardStatusActivity;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;
import com.symedor.universal.view.main.util.web_pay.RechargeStatusActivity;
import com.symedor.universal.view.main.util.web_pay.TrusteeAccountStatusActivity;
import com.symedor.universal.view.main.util.web_pay.WithdrawStatusActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendStandIn;

/** J17-J21: the custodian account, top-up, withdrawal and the bank card, through the My tab. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    /**
     * Kept so registerAndLogIn can read the SMS code the server issued.
     */
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = StandIn.start();
        // No login here: each test logs in its own user. Clearing my-data makes myTab's wait
        // depend on a fresh load.
        SessionState.getInstance().setMyData(null);
    }

    @After
    public void tearDown() {
        LoginJobsTest.destroyStarted();
    }

    /** J17: a new user opens the custodian account from the My tab's banner. */
    @Test
    public void openTheCustodianAccount() throws Exception {
        registerAndLogIn("13800005678");
        MainActivity main = myTab("13800005678");
        View banner = myView(main, R.id.lly_open_hosting);
        // The open-account banner must show for a user who has no custodian account yet.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Activity form = open(main);
        form.findViewById(R.id.fly_choose_area).performClick();

        // A harmless mistake: no name.
        form.findViewById(R.id.btn_open).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        type(form, R.id.edt_user_name, "王五");
        // The region picker opens once the area list is in; the first province and city are taken.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(window(ShadowDialog.getLatestDialog()), "确定") != null);
        findText(window(ShadowDialog.getLatestDialog()), "确定").performClick();
        assertEquals("北京  北京市", ((TextView) form.findViewById(R.id.txt_area)).getText().toString());
        // The bank comes from the bank list.
        form.findViewById(R.id.fly_choose_bank).performClick();
        // The for-result request is kept so the bank list's result can be handed back to the form
        // with receiveResult, as the system would.
        Intent bankRequest = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity banks = open(form);
        ListView list = (ListView) banks.findViewById(R.id.list_bank);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 is tapped with no view; the bank list is then expected to finish with a result.
        list.performItemClick(null, 0, 0);
        assertTrue(banks.isFinishing());
        shadowOf(form).receiveResult(bankRequest, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("招商银行", ((TextView) form.findViewById(R.id.txt_bank_name)).getText().toString());

        type(form, R.id.edt_bank_num, "6225880299990001");
        type(form, R.id.edt_id_num, "330102199001011234");
        type(form, R.id.edt_phone_num, "13800005678");
        form.findViewById(R.id.btn_open).performClick();
        Activity status = payAndReturn(form);
        assertTrue(status instanceof TrusteeAccountStatusActivity);
        // Child 1 of the status animator is shown after this return; the bind status check below
        // expects the same child.
        assertEquals(1, ((ViewAnimator) status.findViewById(R.id.vam_status_content)).getDisplayedChild());
        assertEquals("开通存管账户\n资金由银行存管更安全", dialogMessage(status, "CommonDialogFragment_title"));
        // The account is re-read: it is open now, and "recharge now" opens the top-up.
        StandIn.waitFor(() -> SessionState.getInstance().getMyData().hasOpenThirdAccount());
        status.findViewById(R.id.btn_soon_recharge).performClick();
        // nextStarted only checks where the recharge button leads; the top-up screen is not built.
        assertEquals(RechargeActivity.class.getName(), nextStarted(status).getComponent().getClassName());
    }

    /** J18: a user whose custodian account is not active taps "recharge"; activation binds a card. */
    @Test
    public void activateTheCustodianAccount() throws Exception {
        StandIn.login("13900000002");
        MainActivity main = myTab("13900000002");
        // A harmless mistake: the close icon only closes the prompt; nothing is sent.
        myView(main, R.id.btn_recharge).performClick();
        // The prompt is a DialogFragment in MyFragment's child fragment manager; its close icon
        // dismisses it.
        activatePrompt(main).getView().findViewById(R.id.img_close).performClick();
        // Idling runs any posted work before checking that no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        myView(main, R.id.btn_recharge).performClick();
        activatePrompt(main).getView().findViewById(R.id.txt_activate_soon).performClick();
        // Activating goes from the My tab straight to the custodian page, and a bind status screen
        // comes back.
        Activity status = payAndReturn(main);
        assertEquals(BindStatusActivity.class, status.getClass());
        assertEquals(1, ((ViewAnimator) status.findViewById(R.id.vam_status_content)).getDisplayedChild());
        // Back on the My tab the account is re-read: "recharge" now opens the top-up.
        LoginJobsTest.resume(main);
        // Waits until the re-read account status reads "N", after which recharge opens the top-up.
        StandIn.waitFor(() -> "N".equals(SessionState.getInstance().getMyData().getTrustAccountStatus()));
        myView(main, R.id.btn_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** J19: top up from the My tab; the status screen shows the amount and the stand-in's balance rises. */
    @Test
    public void topUpTheBalance() throws Exception {
        StandIn.login(StandIn.MOBILE);
        MainActivity main = myTab(StandIn.MOBILE);
        myView(main, R.id.btn_recharge).performClick();
        Activity recharge = open(main);
        TextView quota = (TextView) recharge.findViewById(R.id.txt_quota);
        // The quota text arrives asynchronously.
        StandIn.waitFor(() -> quota.getText().length() > 0);
        assertEquals("限额：5万/笔,20万/日", quota.getText().toString());

        // Harmless mistakes: nothing typed, then less than the minimum.
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals(recharge.getString(R.string.str_project_pop_recharge), ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.edt_withdraw, "1.99");
        recharge.findViewById(R.id.btn_recharge).performClick();
        // 1.99 is refused with the lower-limit dialog, while 100 below is accepted.
        assertEquals(recharge.getString(R.string.recharge_amount_limit_down), dialogMessage(recharge, "CommonDialogFragment_title"));

        type(recharge, R.id.edt_withdraw, "100");
        recharge.findViewById(R.id.btn_recharge).performClick();
        Activity status = payAndReturn(recharge);
        assertEquals(RechargeStatusActivity.class, status.getClass());
        assertEquals("100.00" + status.getString(R.string.str_unit_yuan),
                ((TextView) status.findViewById(R.id.txt_amount)).getText().toString());
        // The server's raw balance is 5000.00 plus the 100 topped up, with no thousands separator.
        assertEquals("5100.00", MapUtil.getString(bankInfo(), "amount"));
    }

    /** J20: withdraw from the My tab; the status screen shows the amount and the balance falls. */
    @Test
    public void withdrawToTheBankCard() throws Exception {
        StandIn.login(StandIn.MOBILE);
        MainActivity main = myTab(StandIn.MOBILE);
        // Holds the server's bankInfor reply until countDown, so the withdrawal screen has no
        // balance yet when the first tap comes.
        CountDownLatch balanceHeld = StandIn.hold("/accountManage/bankInfor");
        myView(main, R.id.btn_withdraw).performClick();
        Activity withdraw = open(main);
        // A tap before the balance is in is refused.
        type(withdraw, R.id.edt_withdraw, "100");
        withdraw.findViewById(R.id.btn_withdraw_soon).performClick();
        // With no balance loaded, 100 gets the same over-balance toast as a too-large amount.
        assertEquals("提现金额超出了可用余额", ShadowToast.getTextOfLatestToast());
        balanceHeld.countDown();
        TextView balance = (TextView) withdraw.findViewById(R.id.txt_useable_amount);
        // Releasing the hold lets 5,000.00 arrive.
        StandIn.waitFor(() -> "5,000.00".equals(balance.getText().toString()));

        // A harmless mistake: more than the balance.
        type(withdraw, R.id.edt_withdraw, "5000.01");
        // 5000.01 is over the 5,000.00 balance by one cent.
        withdraw.findViewById(R.id.btn_withdraw_soon).performClick();
        assertEquals("提现金额超出了可用余额", ShadowToast.getTextOfLatestToast());

        type(withdraw, R.id.edt_withdraw, "100");
        withdraw.findViewById(R.id.btn_withdraw_soon).performClick();
        Activity status = payAndReturn(withdraw);
        assertEquals(WithdrawStatusActivity.class, status.getClass());
        assertEquals("100.00" + status.getString(R.string.str_unit_yuan),
                ((TextView) status.findViewById(R.id.txt_amount)).getText().toString());
        // Made again from its saved state (a rotation), the status screen keeps the amount.
        Bundle saved = new Bundle();
        // The protected performSaveInstanceState is called by reflection to fill the bundle as the
        // system does before recreation; a new screen is then built from the same intent with
        // setup(saved).
        ReflectionHelpers.callInstanceMethod(Activity.class, status, "performSaveInstanceState",
                ReflectionHelpers.ClassParameter.from(Bundle.class, saved));
        ActivityController<WithdrawStatusActivity> rotated =
                Robolectric.buildActivity(WithdrawStatusActivity.class, status.getIntent()).setup(saved);
        assertEquals("100.00" + status.getString(R.string.str_unit_yuan),
                ((TextView) rotated.get().findViewById(R.id.txt_amount)).getText().toString());
        // This controller was built here, not by LoginJobsTest's helpers, so it is destroyed here.
        rotated.pause().stop().destroy();
        // The withdrawal screen below re-reads the balance.
        StandIn.waitFor(() -> "4,900.00".equals(balance.getText().toString()));
        assertEquals("4900.00", MapUtil.getString(bankInfo(), "amount"));
    }

    /** J21: the card page from the profile: limits, change the card, change the reserved phone, unbind. */
    @Test
    public void lookAfterTheBankCard() throws Exception {
        // User 13900000002 with the custodian account activated (a card bound) and no money on it.
        StandIn.login("13900000002");
        AtomicReference<HttpMessage> answer = new AtomicReference<>();
        // Activates the account by calling the API directly with this test's callback, then waits
        // for the reply before opening any screen.
        ApiProviderFactory.create().activateBosAccount(null, callback(answer), true);
        StandIn.waitFor(() -> answer.get() != null);
        MainActivity main = myTab("13900000002");
        myView(main, R.id.btn_setting).performClick();
        Activity profile = open(main);
        // Waits until the profile has loaded the bank name.
        StandIn.waitFor(() -> "招商银行".equals(((TextView) profile.findViewById(R.id.txt_bank_name)).getText().toString()));

        Activity card = bankCard(profile);
        assertEquals("限额：5万/笔,20万/日", ((TextView) card.findViewById(R.id.txt_quota)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.txt_quick_pay).getVisibility());
        String cardNo = MapUtil.getString(bankInfo(), "cardNo");
        // The card number from the server must match the card page's text exactly.
        assertEquals(cardNo, ((TextView) card.findViewById(R.id.txt_bank_num)).getText().toString());
        // The limits of every bank: the limits page.
        shadowOf(card).clickMenuItem(1);
        Intent limits = nextStarted(card);
        assertEquals(WebActivity.class.getName(), limits.getComponent().getClassName());
        // Menu item id 1 is expected to open WebActivity with a URL containing /pages/recharge.
        assertTrue(limits.getStringExtra("url").contains("/pages/recharge"));

        // Change the card on the custodian page.
        card.findViewById(R.id.btn_exchange).performClick();
        assertEquals(ChangeCardStatusActivity.class, payAndReturn(card).getClass());
        // After the custodian page returns, the server reports a different card number.
        assertTrue(!cardNo.equals(MapUtil.getString(bankInfo(), "cardNo")));

        // Change the reserved phone; a harmless mistake first.
        card = bankCard(profile);
        card.findViewById(R.id.txt_change_mobile).performClick();
        Activity phone = open(card);
        type(phone, R.id.edt_phone_num, "123");
        phone.findViewById(R.id.btn_confirm).performClick();
        // A 3-digit number is refused with the 11-digit toast and sends nothing.
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.edt_phone_num, "13911112222");
        phone.findViewById(R.id.btn_confirm).performClick();
        // pay is used without open, since this flow's status screen is not checked.
        pay(phone);
        // The server now holds the new reserved phone number.
        assertEquals("13911112222", MapUtil.getString(bankInfo(), "usrBankMobile"));

        // Unbind: only after the confirmation; then the My tab.
        Activity last = bankCard(profile);
        last.findViewById(R.id.txt_unbind).performClick();
        // The newest dialog must be the unbind confirmation, found by its title text.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(findText(window(confirm), "解绑提示") != null);
        // Only the positive button goes on; it leads to MainActivity with menu_index 2.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(last);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("menu_index", -1));
        // After unbinding, the server reports an empty card number.
        assertEquals("", MapUtil.getString(bankInfo(), "cardNo"));
    }

    // ---------------------------------------------------------------- helpers

    /** The profile's bank row opens the card page, filled once the card info is in. */
    private static Activity bankCard(Activity profile) throws Exception {
        profile.findViewById(R.id.btnBankcard).performClick();
        Activity card = open(profile);
        // A filled quota line is the sign that the card info has loaded.
        StandIn.waitFor(() -> ((TextView) card.findViewById(R.id.txt_quota)).getText().length() > 0);
        return card;
    }

    private static DialogFragment activatePrompt(MainActivity main) {
        DialogFragment[] prompt = new DialogFragment[1];
        // Polls the child fragment manager by tag until the fragment's view exists, so its buttons
        // can be clicked.
        StandIn.waitFor(() -> (prompt[0] = (DialogFragment) myFragment(main).getChildFragmentManager()
                .findFragmentByTag("ActivateDialogFragment")) != null && prompt[0].getView() != null);
        return prompt[0];
    }

    /** The card and balance as the stand-in answers the app's bank-info call now. */
    private static Map<String, Object> bankInfo() {
        AtomicReference<HttpMessage> answer = new AtomicReference<>();
        // Uses the stored token. Each call asks the server anew, so the values reflect its state
        // at that moment.
        ApiProviderFactory.create().getBankInfo(null, SharedPrefs.getInstance().getToken(), callback(answer));
        StandIn.waitFor(() -> answer.get() != null);
        return JsonUtil.parseMap(answer.get().getData());
    }

    /** Registers a new user on the stand-in with an SMS code and stores the token as the app does. */
    private void registerAndLogIn(String mobile) {
        AtomicReference<HttpMessage> answer = new AtomicReference<>();
        // The SMS code is requested first so server.smsCode(mobile) has a code to hand to
        // register.
        AccountProviderFactory.create().sendSmsCode(null, mobile, callback(answer));
        StandIn.waitFor(() -> answer.get() != null);
        // Resetting makes the next wait see the register reply, not the SMS one.
        answer.set(null);
        // The password is passed hex-encoded through HexEncoder; the trailing fields are empty
        // strings.
        ApiProviderFactory.create().register(null, mobile, HexEncoder.stringToHex("abc123"), server.smsCode(mobile),
                "", "", "", "", callback(answer));
        StandIn.waitFor(() -> answer.get() != null);
        // A reply code of 0 is required before the token is read from the data.
        assertEquals(0, answer.get().getCode());
        SharedPrefs.getInstance().putString("token",
                JsonUtil.fromJson(answer.get().getData(), AccountTokenReturn.class).getToken());
    }

    private static HttpCallback callback(AtomicReference<HttpMessage> answer) {
        return new HttpCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Any transport error fails the test with an AssertionError wrapping it.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(HttpMessage message) {
                // The stored reply is what the callers' waitFor sees.
                answer.set(message);
            }
        };
    }

    /** Opens the app on the My tab and waits for the account the tab loads and shows. */
    private static MainActivity myTab(String mobile) {
        MainActivity main = build(MainActivity.class, null);
        // btn_menu_03 switches MainActivity to the My tab.
        main.findViewById(R.id.btn_menu_03).performClick();
        StandIn.waitFor(() -> SessionState.getInstance().getMyData() != null
                && mobile.equals(SessionState.getInstance().getMyData().getMobile())
                && ((TextView) myView(main, R.id.netAssets)).getText().toString().matches("[\\d,.]+"));
        return main;
    }

    private static MyFragment myFragment(MainActivity main) {
        // Returns the first MyFragment found; with none, an AssertionError is thrown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return (MyFragment) f;
            }
        }
        throw new AssertionError("no My tab");
    }

    private static View myView(MainActivity main, int id) {
        // Views are looked up inside the fragment's view, not the whole activity.
        return myFragment(main).getView().findViewById(id);
    }

    /**
     * The screen has opened the pay page: the page is fetched from the stand-in as the WebView would
     * load it, and the call its script makes to the bridge is made; the pay page closes.
     */
    private static PayWebActivity pay(Activity from) throws Exception {
        PayWebActivity pay = (PayWebActivity) open(from);
        WebView web = (WebView) pay.findViewById(R.id.webView);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection(Proxy.NO_PROXY);
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int start = html.indexOf("payReturn('") + "payReturn('".length();
        String json = html.substring(start, html.indexOf("');", start)).replace("\\'", "'").replace("\\\\", "\\");
        ((JavaScriptWeb) shadowOf(web).getJavascriptInterface(JavaScriptWeb.JAVASCRPT_NAME_MAIN)).payReturn(json);
        // Unlike InvestJobsTest's version, this idles the main looper once and asserts the pay
        // screen finished, instead of polling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        return pay;
    }

    /** Pays and opens the status screen the bridge starts. */
    private static Activity payAndReturn(Activity from) throws Exception {
        // The status screen is whatever the bridge started from the pay screen.
        return open(pay(from));
    }

    private static View window(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static View findText(View view, String text) {
        // Depth-first search over the view tree; it returns the first TextView whose text matches
        // exactly, or null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
