/*
 * Runs the share and investment flows end to end under Robolectric against a BackendStandIn; setUp
 * starts it and logs in. Each test opens the home tab's featured product and then walks through
 * detail, confirm, the coupon choosers, the pay page and the result. It taps views and builds each
 * next screen from the Intent that the tap queued. start and open record every ActivityController
 * in started, so close and tearDown can pause, stop and destroy the screens and none of them keeps
 * listening to the event bus. Server-side state is set through StandIn.control before the screens
 * that read it open.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import static com.symedor.universal.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.util.JavaScriptWeb;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_3_my.RechargeActivity;
import com.symedor.universal.view.main.sub_3_my.TicketCashChooseActivity;
import com.symedor.universal.view.main.sub_3_my.TicketMassChooseActivity;
import com.symedor.universal.view.main.sub_3_my.TicketRateChooseActivity;
import com.symedor.universal.view.main.util.web_pay.InvestStatusActivity;
import com.symedor.universal.view.main.util.web_pay.PayWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import stubs.server.BackendStandIn;

/** J10-J13: share a product, invest in it, with cash coupons or with a rate-boost coupon. */
@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest {

    /**
     * Kept for its port, which appears in the expected share URL.
     */
    private BackendStandIn server;
    /**
     * Holds the controllers in the order start built them; close removes the ones it ends, so
     * tearDown destroys only what is left.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandIn.start();
        // The login comes before any screen is built, so every screen starts with the user's
        // session.
        StandIn.login();
    }

    /** Closes the screens a test opened, so none of them keeps listening to the event bus. */
    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : started) {
            screen.pause().stop().destroy();
        }
    }

    /** J10: the share menu, a platform on the panel; the share stand-in gets the product's page. */
    @Test
    public void shareAProduct() throws Exception {
        // The detail screen must be open before its share listener can be replaced.
        ProjectDetailActivity detail = openFeaturedProject();
        HashMap<String, Object> shared = new HashMap<>();
        Field field = ProjectDetailActivity.class.getDeclaredField("shareListener");
        field.setAccessible(true);
        // The app's own listener is kept, so the wrapper below can record the result and then pass
        // each callback on unchanged.
        PlatformActionListener app = (PlatformActionListener) field.get(detail);
        field.set(detail, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                shared.putAll(res);
                // The platform's name is stored in the same map, alongside the share parameters.
                shared.put("platform", platform.getName());
                app.onComplete(platform, action, res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                app.onError(platform, action, throwable);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                app.onCancel(platform, action);
            }
        });

        // clickMenuItem sends the share item to the activity as a menu selection, and the panel it
        // shows is the latest popup window.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        PopupWindow panel = shadowOf(detail.getApplication()).getLatestPopupWindow();
        panel.getContentView().findViewById(R.id.social_share_wechat).performClick();

        // Choosing a platform must close the panel.
        assertFalse(panel.isShowing());
        assertEquals("Wechat", shared.get("platform"));
        assertEquals("【示例理财】稳盈宝-1701", shared.get("title"));
        // The expected page address is built from the server's port and the project_id extra that
        // the detail screen was opened with.
        assertEquals("http://127.0.0.1:" + server.port() + "/pages/projectDetail?projectId="
                + detail.getIntent().getIntExtra("project_id", -1), shared.get("url"));
        assertTrue(((String) shared.get("text")).contains("6.0%"));
        assertTrue(((String) shared.get("text")).contains("按月付息，到期还本"));
        // The image must already exist as a file when the share completes.
        assertTrue(new File((String) shared.get("imagePath")).isFile());
    }

    /** J11: amount, confirm, the pay page, the result; the balance falls and the progress rises. */
    @Test
    public void investInAProduct() throws Exception {
        ProjectDetailActivity detail = openFeaturedProject();
        // Before any investment the product stands at 0% with all 100,000.00 open; after the 1,000
        // below, these read 1% and 99,000.00.
        assertEquals("0%", text(detail, R.id.txtProjectProgram));
        assertEquals("100,000.00", text(detail, R.id.txtVoteMoney));
        InvestConfirmActivity confirm = openInvestConfirm(detail);

        // Harmless mistakes: too small an amount, then more than the balance.
        type(confirm, R.id.edt_invest_amount, "50");
        assertEquals("0.00", text(confirm, R.id.txt_will_profit));
        confirm.findViewById(R.id.btn_confirm_buy).performClick();
        assertEquals(confirm.getString(R.string.str_user_small_than), ShadowToast.getTextOfLatestToast());
        // A lone decimal point must get the same too-small toast as 50.
        type(confirm, R.id.edt_invest_amount, ".");
        confirm.findViewById(R.id.btn_confirm_buy).performClick();
        assertEquals(confirm.getString(R.string.str_user_small_than), ShadowToast.getTextOfLatestToast());
        type(confirm, R.id.edt_invest_amount, "6000");
        // The expected profits in these tests are 0.5% of the amount, so 6000 gives 30.00, 1000
        // gives 5.00 and 5000 gives 25.00.
        StandIn.waitFor(() -> "30.00".equals(text(confirm, R.id.txt_will_profit)));
        confirm.findViewById(R.id.btn_confirm_buy).performClick();
        AlertDialog less = latestDialog();
        // The balance is 5,000.00, so 6,000 is 1,000.00 short, and the alert names that amount.
        assertEquals(confirm.getString(R.string.str_tip_balance_charge, "1,000.00"), message(less));
        // The positive button starts the recharge screen; the confirm screen stays, and the test
        // goes on there.
        less.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RechargeActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());

        type(confirm, R.id.edt_invest_amount, "1000");
        StandIn.waitFor(() -> "5.00".equals(text(confirm, R.id.txt_will_profit)));
        // The custodian refuses once: the result names the product, the amount and the reason.
        control("payFail?code=-1&text=" + URLEncoder.encode("银行卡余额不足", "UTF-8"));
        // The payFail set just above makes this first payment fail, and the next call to
        // payAndReturn succeeds with the same figures.
        InvestStatusActivity failed = payAndReturn(confirm, "1,000.00", 0, "1,000.00");
        assertEquals("稳盈宝-1701", text(failed, R.id.txt_project_name));
        assertEquals("1,000.00", text(failed, R.id.txt_invest_amount));
        assertTrue(text(failed, R.id.txt_reason).contains("银行卡余额不足"));
        // The failed result screen is ended and dropped from started before paying again.
        close(failed);
        InvestStatusActivity status = payAndReturn(confirm, "1,000.00", 0, "1,000.00");
        assertTrue(text(status, R.id.txt_invest_success_name).contains("稳盈宝-1701"));
        assertTrue(text(status, R.id.txt_invest_success_amount).contains("1,000.00"));

        // Read back through the app: the detail screen again, and the balance on the confirm screen.
        ProjectDetailActivity again = openFeaturedProject();
        // 1,000 of 100,000 is 1%, the open amount falls to 99,000.00, and the balance falls from
        // 5,000.00 to 4,000.00.
        assertEquals("1%", text(again, R.id.txtProjectProgram));
        assertEquals("99,000.00", text(again, R.id.txtVoteMoney));
        assertEquals("4,000.00", text(openInvestConfirm(again), R.id.txt_available_balance));
    }

    /** J12: the coupon chooser (too much, greyed, smart choose), then the many-coupons chooser; pay. */
    @Test
    public void useCashCoupons() throws Exception {
        // Before any amount is typed, the coupon row refuses with please_input_amount and starts
        // no chooser.
        InvestConfirmActivity confirm = openInvestConfirm(openFeaturedProject());
        confirm.findViewById(R.id.txt_ticket_cash).performClick();
        assertEquals(confirm.getString(R.string.please_input_amount), ShadowToast.getTextOfLatestToast());

        // 1000 allows 5 yuan of coupons: the 20 yuan one is too much.
        type(confirm, R.id.edt_invest_amount, "1000");
        TicketCashChooseActivity chooser = openCashChooser(confirm);
        // Row 0 is the 20 yuan coupon; with a cap of 5 it is refused, and the toast gives the cap
        // as 5.0.
        clickRow((ListView) chooser.findViewById(R.id.listView), 0);
        assertEquals(chooser.getString(R.string.info_user_tickets_amount_max, "5.0"), ShadowToast.getTextOfLatestToast());
        // The chooser is closed without confirming, so no coupon is carried back to the confirm
        // screen.
        close(chooser);

        // 5000 allows 25: the 50 yuan coupon (from 20000 on) is greyed, smart choose takes the 20.
        type(confirm, R.id.edt_invest_amount, "5000");
        TicketCashChooseActivity smart = openCashChooser(confirm);
        ListView rows = (ListView) smart.findViewById(R.id.listView);
        // Row 1 is drawn once, as the list would draw it on screen, before its enabled state is
        // read.
        rows.getAdapter().getView(1, null, rows);
        // The 50 yuan coupon needs an amount of 20000, so at 5000 its row must be disabled.
        assertFalse(rows.getAdapter().isEnabled(1));
        ToggleButton toggle = (ToggleButton) smart.findViewById(R.id.tog_smart_choose);
        // The toggle is marked pressed before the click, as a real touch would leave it.
        toggle.setPressed(true);
        toggle.performClick();
        // Smart choose takes the 20 yuan coupon, the only one within the 25 cap.
        StandIn.waitFor(() -> "20".equals(text(smart, R.id.txt_have_choose)));
        assertEquals(smart.getString(R.string.txt_tip_smart_choose) + "20" + smart.getString(R.string.str_unit_yuan),
                ShadowToast.getTextOfLatestToast());
        shadowOf(smart).clickMenuItem(R.id.action_comfirm);
        close(smart);
        // Once 20 is confirmed, the coupon row shows the offset text for 20.
        assertEquals(confirm.getString(R.string.txt_offset_amount_num, 20), text(confirm, R.id.txt_ticket_num));
        // Another amount drops the chosen coupon: neither the row nor the pay dialog keeps it.
        type(confirm, R.id.edt_invest_amount, "4000");
        // The row goes back to its change prompt as soon as the amount changes, before any answer
        // arrives.
        assertEquals(confirm.getString(R.string.user_user_ticket_change), text(confirm, R.id.txt_ticket_num));
        StandIn.waitFor(() -> "20.00".equals(text(confirm, R.id.txt_will_profit)));
        confirm.findViewById(R.id.btn_confirm_buy).performClick();
        AlertDialog pay = latestDialog();
        // At 4000, with the choice dropped, the pay alert must show an offset of 0; the negative
        // button dismisses it without paying.
        assertTrue(message(pay).contains(confirm.getString(R.string.arg_cash_ticket_offset, 0)));
        pay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The amount goes back to 5000, which both the many-coupons case and the final payment
        // use.
        type(confirm, R.id.edt_invest_amount, "5000");

        // With 100 more coupons the server chooses on the many-coupons screen: 20 + 5.
        control("cashCoupons?mobile=" + StandIn.MOBILE + "&count=100&amount=5&useLimit=100");
        confirm.findViewById(R.id.txt_ticket_cash).performClick();
        // With that many coupons the row opens TicketMassChooseActivity instead of the list
        // chooser, hence the cast.
        TicketMassChooseActivity mass = (TicketMassChooseActivity) open(confirm);
        // 25 is the cap for 5000 and is met by 20 + 5; 102 counts the 2 seeded coupons plus the
        // 100 added.
        assertEquals("25", text(mass, R.id.txt_deductible_money));
        assertEquals("102", text(mass, R.id.txt_number));
        mass.findViewById(R.id.btn_select_ticket).performClick();
        // The server's choice arrives asynchronously and must total 25.
        StandIn.waitFor(() -> "25".equals(text(mass, R.id.txt_choose_ticket_money)));
        // A second tap cancels the choice: confirmed so, it deducts nothing.
        mass.findViewById(R.id.btn_select_ticket).performClick();
        shadowOf(mass).clickMenuItem(R.id.action_comfirm);
        close(mass);
        confirm.findViewById(R.id.btn_confirm_buy).performClick();
        AlertDialog none = latestDialog();
        // Confirmed after the cancelling tap, the pay alert shows an offset of 0.
        assertTrue(message(none).contains(confirm.getString(R.string.arg_cash_ticket_offset, 0)));
        none.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        confirm.findViewById(R.id.txt_ticket_cash).performClick();
        // When the chooser opens again, the choice is made once more and confirmed; this screen
        // stays in started for tearDown.
        TicketMassChooseActivity again = (TicketMassChooseActivity) open(confirm);
        again.findViewById(R.id.btn_select_ticket).performClick();
        StandIn.waitFor(() -> "25".equals(text(again, R.id.txt_choose_ticket_money)));
        shadowOf(again).clickMenuItem(R.id.action_comfirm);
        assertEquals(confirm.getString(R.string.txt_offset_amount_num, 25), text(confirm, R.id.txt_ticket_num));

        // 5,000 less 25 in coupons leaves 4,975.00 to pay.
        payAndReturn(confirm, "5,000.00", 25, "4,975.00");
        // The balance falls from 5,000.00 by 4,975.00 to 25.00.
        assertEquals("25.00", text(openInvestConfirm(openFeaturedProject()), R.id.txt_available_balance));
    }

    /** J12: the chooser reopened on a chosen coupon, when the server's answer carries no list. */
    @Test
    public void aChooserOnChosenCouponsTakesAnAnswerWithoutAList() throws Exception {
        // myTickets answers with code 0 and a JSON empty string where a list would be.
        StandIn.answer("myTickets", 0, "\"\"");
        // The errors are collected before the screens are built, so errors raised while the answer
        // is handled are caught.
        List<Throwable> errors = StandIn.busErrors();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start queues the chooser's Intent on a plain host Activity, and open builds the chooser
        // from that Intent.
        TicketCashChooseActivity.start(host, "5000", "25", "5000", "1");
        open(host);
        StandIn.settle();
        assertTrue(errors.toString(), errors.isEmpty());
    }

    /**
     * J13: too large an amount; back to the product and in again; pick the second of two rate
     * coupons; the profit line grows; let go, it leaves the investment; the coupon is used up.
     */
    @Test
    public void useARateBoostCoupon() throws Exception {
        // A 2% rate coupon for up to 50000 over 30 days joins the one already seeded, so the
        // chooser lists two.
        control("rateCoupon?mobile=" + StandIn.MOBILE + "&rate=0.02&maxAmount=50000&days=30");
        ProjectDetailActivity detail = openFeaturedProject();
        InvestConfirmActivity first = openInvestConfirm(detail);
        // 60000 exceeds the coupon's 50000 limit, so tapping the rate row gives the limit toast;
        // the profit is 300.00 at 0.5%.
        type(first, R.id.edt_invest_amount, "60000");
        StandIn.waitFor(() -> "300.00".equals(text(first, R.id.txt_will_profit)));
        first.findViewById(R.id.txt_ticket_rate).performClick();
        assertEquals(first.getString(R.string.txt_use_rate_coupon_limit), ShadowToast.getTextOfLatestToast());
        // The first confirm screen is ended, and the same detail screen then opens a new one.
        close(first);

        InvestConfirmActivity confirm = openInvestConfirm(detail);
        type(confirm, R.id.edt_invest_amount, "5000");
        StandIn.waitFor(() -> "25.00".equals(text(confirm, R.id.txt_will_profit)));
        TicketRateChooseActivity chooser = openRateChooser(confirm, 2);
        ListView rows = (ListView) chooser.findViewById(R.id.swipe_target);
        // Row 1 is the added coupon, and its duration line shows the 30 days set above.
        assertEquals("·加息期限:30天", ((TextView) rows.getAdapter().getView(1, null, rows)
                .findViewById(R.id.txt_rate_duration)).getText().toString());
        clickRow(rows, 1);
        // A second tap on the chosen row must give the use-limit toast, and confirming afterwards
        // still succeeds with the coupon chosen.
        clickRow(rows, 1);
        assertEquals(chooser.getString(R.string.txt_ticket_rate_coupon_use_limit), ShadowToast.getTextOfLatestToast());
        shadowOf(chooser).clickMenuItem(R.id.action_comfirm);
        assertEquals(chooser.getString(R.string.txt_choose_rate_coupon_success), ShadowToast.getTextOfLatestToast());
        close(chooser);

        assertEquals("+2.0%", text(confirm, R.id.rate_ticket_status));
        // The extra profit is 5000 × 2% × 30 / 365 = 8.219..., shown rounded as "+ 8.22".
        StandIn.waitFor(() -> "+ 8.22".equals(text(confirm, R.id.txt_rate_ticket_profit)));
        // Opened again, the chooser keeps that coupon chosen.
        TicketRateChooseActivity again = openRateChooser(confirm, 2);
        // Confirmed without any tap, the chooser must keep the coupon chosen.
        shadowOf(again).clickMenuItem(R.id.action_comfirm);
        close(again);
        assertEquals("+2.0%", text(confirm, R.id.rate_ticket_status));
        // Let go and confirmed, the coupon leaves the investment and the chooser; then picked again.
        TicketRateChooseActivity off = openRateChooser(confirm, 2);
        // Tapping row 0 here leaves no coupon chosen once confirmed, and the status line goes back
        // to its change prompt.
        clickRow((ListView) off.findViewById(R.id.swipe_target), 0);
        shadowOf(off).clickMenuItem(R.id.action_comfirm);
        close(off);
        assertEquals(confirm.getString(R.string.user_user_ticket_change), text(confirm, R.id.rate_ticket_status));
        TicketRateChooseActivity pick = openRateChooser(confirm, 2);
        clickRow((ListView) pick.findViewById(R.id.swipe_target), 1);
        shadowOf(pick).clickMenuItem(R.id.action_comfirm);
        close(pick);
        assertEquals("+2.0%", text(confirm, R.id.rate_ticket_status));
        // A rate coupon changes neither the offset nor the real pay, which stay at 0 and 5,000.00.
        payAndReturn(confirm, "5,000.00", 0, "5,000.00");

        // The used coupon is gone: only the first one is left to choose.
        InvestConfirmActivity next = openInvestConfirm(openFeaturedProject());
        type(next, R.id.edt_invest_amount, "1000");
        // openRateChooser waits for exactly one row, so this step completes only once the used
        // coupon has left the list.
        shadowOf(openRateChooser(next, 1)).clickMenuItem(R.id.action_comfirm);
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app logged in and taps the home tab's featured (regular) product. */
    private ProjectDetailActivity openFeaturedProject() throws Exception {
        // The data is cleared so the wait below passes only on data loaded by this launch, not on
        // data left from an earlier screen.
        SessionState.getInstance().setMyData(null);
        // With a null Intent, Robolectric builds a default one.
        MainActivity main = start(MainActivity.class, null);
        // Both the user's data and the featured product's name must be in before the buy button is
        // tapped.
        StandIn.waitFor(() -> SessionState.getInstance().getMyData() != null
                && text(main, R.id.txtRecommendName).startsWith("稳盈宝"));
        main.findViewById(R.id.btn_buy_soon).performClick();
        ProjectDetailActivity detail = (ProjectDetailActivity) open(main);
        // The invest button is enabled only once the detail answer is in, and later steps tap it.
        StandIn.waitFor(() -> detail.findViewById(R.id.btnInvest).isEnabled());
        return detail;
    }

    private InvestConfirmActivity openInvestConfirm(ProjectDetailActivity detail) throws Exception {
        detail.findViewById(R.id.btnInvest).performClick();
        InvestConfirmActivity confirm = (InvestConfirmActivity) open(detail);
        // An empty balance means the confirm screen has not had its answer yet.
        StandIn.waitFor(() -> !text(confirm, R.id.txt_available_balance).isEmpty());
        return confirm;
    }

    private TicketCashChooseActivity openCashChooser(InvestConfirmActivity confirm) throws Exception {
        confirm.findViewById(R.id.txt_ticket_cash).performClick();
        TicketCashChooseActivity chooser = (TicketCashChooseActivity) open(confirm);
        ListView rows = (ListView) chooser.findViewById(R.id.listView);
        // The two rows are the 20 and 50 yuan coupons the tests start with.
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 2);
        return chooser;
    }

    private TicketRateChooseActivity openRateChooser(InvestConfirmActivity confirm, int coupons) throws Exception {
        confirm.findViewById(R.id.txt_ticket_rate).performClick();
        TicketRateChooseActivity chooser = (TicketRateChooseActivity) open(confirm);
        ListView rows = (ListView) chooser.findViewById(R.id.swipe_target);
        // coupons is the exact row count expected, so the wait also checks how many coupons the
        // server lists.
        StandIn.waitFor(() -> rows.getAdapter().getCount() == coupons);
        return chooser;
    }

    /**
     * Confirms, checks the pay dialog's three lines, goes to pay; on the pay page does what the
     * stand-in's page does once loaded (calls WebJavaScript.payReturn with its result); opens the result.
     */
    private InvestStatusActivity payAndReturn(InvestConfirmActivity confirm, String amount, int offset, String realPay)
            throws Exception {
        confirm.findViewById(R.id.btn_confirm_buy).performClick();
        AlertDialog dialog = latestDialog();
        // The alert holds three lines joined by newlines: the amount, the coupon offset and the
        // real pay, each formatted from its string resource.
        assertEquals(confirm.getString(R.string.arg_invest_amount, amount) + "\n"
                + confirm.getString(R.string.arg_cash_ticket_offset, offset) + "\n"
                + confirm.getString(R.string.arg_real_pay, realPay), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PayWebActivity pay = (PayWebActivity) open(confirm);

        WebView web = (WebView) pay.findViewById(R.id.webView);
        // The WebView shadow runs no page, so the page it was told to load is fetched from the
        // server directly over HTTP, with no proxy.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection(Proxy.NO_PROXY);
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // from points just past payReturn(' and the argument ends at the next ');, after which the
        // JavaScript escapes for quote and backslash are undone.
        int from = html.indexOf("payReturn('") + "payReturn('".length();
        String json = html.substring(from, html.indexOf("');", from)).replace("\\'", "'").replace("\\\\", "\\");
        ((JavaScriptWeb) shadowOf(web).getJavascriptInterface(JavaScriptWeb.JAVASCRPT_NAME_MAIN)).payReturn(json);
        // The pay screen finishes itself after the result, and only then is the Intent of the
        // result screen taken.
        StandIn.waitFor(pay::isFinishing);
        return (InvestStatusActivity) open(pay);
    }

    /** Taps a row of a list as a user does: the row as the adapter draws it. */
    private static void clickRow(ListView rows, int position) {
        // The id comes from the adapter, so the item listener gets the same view, position and id
        // as it would from a real tap.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
    }

    /** The newest alert on screen (the home tab's popups may show up meanwhile: they are no alerts). */
    private static AlertDialog latestDialog() {
        AlertDialog[] shown = new AlertDialog[1];
        StandIn.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // The scan runs newest first and stops at the first match; the isShowing check skips
            // alerts already dismissed, which getShownDialogs still lists.
            for (int i = dialogs.size() - 1; i >= 0 && shown[0] == null; i--) {
                if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                    shown[0] = (AlertDialog) dialogs.get(i);
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the alert's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's TextWatchers as typing would, so the screen reacts to the new
     * amount.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // Waits until a start is queued; each call takes one Intent off the queue.
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the activity opened next, as the system would. */
    private Activity open(Activity activity) throws ClassNotFoundException {
        Intent next = nextStarted(activity);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Every screen built here is recorded so that it can be ended later.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    /** The screen is left (it finished itself or the user went back). */
    private void close(Activity activity) {
        for (ActivityController<? extends Activity> screen : started) {
            // Screens are matched by identity. The loop returns right after the removal, since
            // going on with the for-each after changing the list would throw
            // ConcurrentModificationException. An activity not in started is left alone.
            if (screen.get() == activity) {
                screen.pause().stop().destroy();
                started.remove(screen);
                return;
            }
        }
    }
}
