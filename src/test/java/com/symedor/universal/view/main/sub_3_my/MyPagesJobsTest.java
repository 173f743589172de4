/*
 * Robolectric UI tests that drive the My tab and the screens it opens through clicks and synthetic
 * touches, then assert on the text they show. The `next` helper follows each started Intent into a
 * newly built activity. Before asserting, `StandIn.waitFor` waits until asynchronously loaded text
 * or list counts appear. Other helpers find fragments by class, read private fields of the chart
 * and calendar views by reflection, compute tap coordinates for calendar cells, and advance the
 * main looper by one second with `idle`. `StandIn.start` runs before each test, and seven of the
 * eight tests open the dashboard through `openMyTab`, which logs in first.
 */
package com.symedor.universal.view.main.sub_3_my;

import static com.symedor.universal.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.framework.controls.pager.Pager;
import com.symedor.universal.mywidget.CalendarView;
import com.symedor.universal.mywidget.chart.PieEntry;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.provider.api.ApiService;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.java.collection.MapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The My tab's jobs (J22-J28), entered from the tab and its entries, against the backend stand-in
 * with its seeded user: 5000 in the balance, 2000 still invested in a repaying project, two settled
 * investments, 2 usable cash coupons (20 and 50) and 1 usable rate coupon, one unread system message
 * and a read account message linked to the repaying project.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPagesJobsTest {

    /**
     * What each of the four amount fields must read, compared by equality, once the eye button has
     * hidden it.
     */
    private static final String HIDDEN = "******";

    @Before
    public void setUp() {
        // Runs before each test method, ahead of any login or activity build in the test body.
        StandIn.start();
    }

    /** J22: the dashboard's amounts, badge and coupon count; the eye hides them, also after a restart. */
    @Test
    public void myTabShowsTheAccountAndTheEyeHidesTheAmounts() {
        MainActivity main = openMyTab();
        // The 7,000.00 is the 5000 balance plus the 2000 still invested, formatted with a
        // thousands separator and two decimals.
        assertEquals("7,000.00", text(main, R.id.netAssets));
        assertEquals("56.68", text(main, R.id.willProfit));
        assertEquals("240.48", text(main, R.id.sumProfit));
        assertEquals("5,000.00", text(main, R.id.availableBalance));
        assertEquals("1", text(main, R.id.txt_message_count));
        // The count is the two cash coupons plus the one rate coupon, 2 + 1 = 3, wrapped in the
        // two string resources.
        assertEquals(main.getString(R.string.txt_available) + 3 + main.getString(R.string.str_unit_piece),
                text(main, R.id.txt_ticket_num));
        assertEquals(View.GONE, main.findViewById(R.id.lly_open_hosting).getVisibility());

        // One click hides all four amounts at once.
        main.findViewById(R.id.btnEye).performClick();
        for (int id : new int[]{R.id.netAssets, R.id.willProfit, R.id.sumProfit, R.id.availableBalance}) {
            assertEquals(HIDDEN, text(main, id));
        }
        // A new MainActivity stands for the restart: the hidden state must carry over into a fresh
        // activity instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.btn_menu_03).performClick();
        // The badge shows only after the tab's data has loaded, so the masked amount is checked
        // after loading, not before it.
        StandIn.waitFor(() -> "1".equals(text(again, R.id.txt_message_count)));
        assertEquals(HIDDEN, text(again, R.id.netAssets));
        // The eye toggles, so a second click brings the figure back.
        again.findViewById(R.id.btnEye).performClick();
        assertEquals("7,000.00", text(again, R.id.netAssets));
    }

    /** J22, logged out: the My tab opens the login screen instead. */
    @Test
    public void myTabAsksALoggedOutUserToLogIn() {
        // Built without StandIn.login, unlike openMyTab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_menu_03).performClick();
        // Instead of showing the dashboard, the tab click starts LoginActivity as the next
        // activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** J23: the asset and profit pies with their amounts; the frozen label explains itself. */
    @Test
    public void overviewShowsAssetAndProfitBreakdowns() {
        MainActivity main = openMyTab();
        // The centre money area opens the overview screen.
        main.findViewById(R.id.viewCenterMoney).performClick();
        OverviewActivity overview = next(main, OverviewActivity.class);
        View assets = fragment(overview, OverviewAssetFragment.class).getView();
        View profit = fragment(overview, OverviewProfitFragment.class).getView();
        // The two fragments fill in separately, so the test waits until each has a non-empty
        // net-asset text.
        StandIn.waitFor(() -> text(assets, R.id.txt_net_asset).length() > 0 && text(profit, R.id.txt_net_asset).length() > 0);

        assertEquals("¥7,000.00", text(assets, R.id.txt_net_asset));
        assertEquals("¥2,000.00", text(assets, R.id.txt_project_invest));
        assertEquals("¥5,000.00", text(assets, R.id.txt_available_balance));
        assertEquals("¥0.00", text(assets, R.id.txt_frozen_capital));
        // Slices in order invested, balance, frozen: 2000 + 5000 + 0 adds up to the 7000 net
        // assets.
        assertEquals(List.of(2000.0, 5000.0, 0.0), slices(assets.findViewById(R.id.piechart_asset)));
        // Received: all interest of the two settled investments and two months of the repaying one.
        assertEquals("¥240.48", text(profit, R.id.txt_obtain_profit));
        assertEquals("¥56.68", text(profit, R.id.txt_will_profit));
        // Slices in order received, still to come, and a third one at zero.
        assertEquals(List.of(240.48, 56.68, 0.0), slices(profit.findViewById(R.id.piechart_profit)));

        // Tapping the frozen label opens a dialog, whose message view is read through its window's
        // decor view.
        assets.findViewById(R.id.txt_frozen_capital_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(overview.getString(R.string.str_congeal_val),
                text(dialog.getWindow().getDecorView(), android.R.id.message));
    }

    /** J24: the three tabs -> a record's details -> its repayment plan, with a rate coupon's extra. */
    @Test
    public void myInvestmentsLeadToDetailsAndRepaymentPlan() {
        // Logs in first so that the token read below is set for the direct API calls.
        StandIn.login();
        // A fresh investment in a product still raising money, with the usable rate coupon.
        ApiService api = ApiProviderFactory.create();
        String token = SharedPrefs.getInstance().getToken();
        // Each call(...) result is parsed as JSON, and the first rate coupon's rateTicketId is
        // kept.
        String coupon = MapUtil.getString(JsonUtil.parseMapList(call(cb -> api.getRateCouponList(null, token, 0, cb))).get(0), "rateTicketId");
        // Takes index 1 of page 1 (page size 10) of resultList, that is, the second product
        // listed.
        Map<String, Object> product = JsonUtil.parseMapList(MapUtil.getString(JsonUtil.parseMap(
                call(cb -> api.getRegularCategoryPageList(null, 1, 10, 1, cb))), "resultList")).get(1);
        // Invests 4000 in that product with the coupon, so that this investment shows up in the
        // tender list.
        call(cb -> api.initiateTender(null, MapUtil.getInt(product, "projectId"), 0, "4000", coupon, "", 0, "1", cb));

        MainActivity main = openMyTab();
        main.findViewById(R.id.btn_invest).performClick();
        MyInvestActivity invest = next(main, MyInvestActivity.class);
        // The pager opens on its second page.
        assertEquals(1, ((ViewPager) invest.findViewById(R.id.viewPager)).getCurrentItem());
        ListView holding = fragment(invest, InvestRecord2Fragment.class).getView().findViewById(R.id.listView);
        ListView ended = fragment(invest, InvestRecord3Fragment.class).getView().findViewById(R.id.listView);
        ListView tender = fragment(invest, InvestRecord1Fragment.class).getView().findViewById(R.id.listView);
        // The expected counts are 1 holding (the repaying project), 2 ended (the settled ones) and
        // 1 in tender (the one just made).
        StandIn.waitFor(() -> holding.getAdapter().getCount() == 1 && ended.getAdapter().getCount() == 2
                && tender.getAdapter().getCount() == 1);
        // A null convertView makes the adapter build a fresh row, whose text can be read without
        // any layout.
        View repaying = holding.getAdapter().getView(0, null, holding);
        assertEquals("安心投-1601", text(repaying, R.id.txtProjectName));
        // A repaying record's status ends with the days left until its next repayment.
        assertTrue(text(repaying, R.id.txtStatusName).endsWith("天后回款"));
        assertEquals(invest.getString(R.string.btn_my_inve_end),
                text(ended.getAdapter().getView(0, null, ended), R.id.txtStatusName));
        // The click runs the list's item listener, which starts the detail screen that `next` then
        // builds.
        holding.performItemClick(repaying, 0, 0);
        MyInvestDetailActivity repayingDetail = next(invest, MyInvestDetailActivity.class);
        StandIn.waitFor(() -> "回款中".equals(text(repayingDetail, R.id.txtStatusName)));

        View row = tender.getAdapter().getView(0, null, tender);
        assertEquals(MapUtil.getString(product, "projectName"), text(row, R.id.txtProjectName));
        tender.performItemClick(row, 0, 0);
        MyInvestDetailActivity detail = next(invest, MyInvestDetailActivity.class);
        // viewCenter turns visible once the detail data has arrived.
        StandIn.waitFor(() -> detail.findViewById(R.id.viewCenter).getVisibility() == View.VISIBLE);
        assertEquals("4,000.00", text(detail, R.id.txt_amount));
        assertEquals("10.5%", text(detail, R.id.txtAnnualizedRate));
        // 12 of 12 months are still to come, since nothing of the new investment has been repaid.
        assertEquals("12/12", text(detail, R.id.txtRemaindAndTotalMonth));

        detail.findViewById(R.id.fly_repayment_plan).performClick();
        UserRepaymentPlanActivity plan = next(detail, UserRepaymentPlanActivity.class);
        ListView rows = (ListView) plan.findViewById(R.id.swipe_target);
        // One row per month, which matches the 12/12 above.
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 12);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("待回款", text(first, R.id.txt_status_name));
        // The coupon's 1% on 4000 for its 90 days: 9.86, 0.82 a month.
        assertEquals("+0.82", text(first, R.id.txt_interest_amount));
        // Tapping the extra amount shows a dialog explaining it, and idle lets that dialog appear.
        first.findViewById(R.id.txt_interest_amount).performClick();
        idle();
        assertEquals(plan.getString(R.string.add_interest_profit),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        // The loan agreement opens WebActivity, and the Bundle's string form must carry
        // amount=4000.
        detail.findViewById(R.id.btLoanAgreement).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(String.valueOf(web.getExtras()).contains("amount=4000"));

        // A plan the server refuses: its message, and the spinner stops.
        UserRepaymentPlanActivity.start(detail, "0");
        UserRepaymentPlanActivity refused = next(detail, UserRepaymentPlanActivity.class);
        StandIn.waitFor(() -> "投资记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // After idle, the img_peanut loading animation has stopped.
        assertFalse(((AnimationDrawable) ((ImageView) refused.findViewById(R.id.img_peanut)).getDrawable()).isRunning());

        // A plan whose extra ends before its last month: that month's row, reused for the first, shows the extra.
        StandIn.answer("account/repaymentPlan", 0, "[{\"planDate\":\"2027-01-20\",\"planMoney\":\"35.00\",\"interestAmount\":0.82},"
                + "{\"planDate\":\"2027-02-20\",\"planMoney\":\"34.18\",\"interestAmount\":0}]");
        // The StandIn.answer above is set before the screen starts, so the plan request receives
        // those two rows.
        UserRepaymentPlanActivity.start(detail, "1");
        ListView mixed = (ListView) next(detail, UserRepaymentPlanActivity.class).findViewById(R.id.swipe_target);
        StandIn.waitFor(() -> mixed.getAdapter().getCount() == 2);
        // Row 1 has interestAmount 0, so its extra field is GONE.
        View later = mixed.getAdapter().getView(1, null, mixed);
        assertEquals(View.GONE, later.findViewById(R.id.txt_interest_amount).getVisibility());
        // Row 1's view, passed back as convertView for row 0 (0.82), must be turned VISIBLE again;
        // otherwise a recycled row would keep GONE.
        assertEquals(View.VISIBLE, mixed.getAdapter().getView(0, later, mixed).findViewById(R.id.txt_interest_amount).getVisibility());
    }

    /** J25: this month's repayment day is marked and lists its record; the arrows change the month. */
    @Test
    public void calendarShowsRepaymentDaysMonthByMonth() {
        MainActivity main = openMyTab();
        main.findViewById(R.id.view_plan).performClick();
        RepaymentCalendarActivity calendar = next(main, RepaymentCalendarActivity.class);
        Pager pager = (Pager) calendar.findViewById(R.id.monthPager);
        // Child 12 is the current month, and 0 to 11 are the twelve months before it, as the
        // paging checks below show.
        CalendarView month = (CalendarView) pager.getChildAt(12);
        // The marked-day list, read by reflection, is null or empty until the month's data has
        // loaded.
        StandIn.waitFor(() -> markedDays(month) != null && !markedDays(month).isEmpty());
        Calendar today = Calendar.getInstance();
        // The title is year + "年" + two-digit month + "月"; Calendar.MONTH counts from 0, so March
        // becomes "03".
        assertEquals(today.get(Calendar.YEAR) + "年" + String.format("%02d", today.get(Calendar.MONTH) + 1) + "月",
                text(calendar, R.id.txtData));
        // The repaying investment pays once a month: one day of this month is marked.
        assertEquals(1, markedDays(month).size());
        // Split on "-", the third part of the marked day is its day of the month.
        String[] ymd = markedDays(month).get(0).split("-");
        int day = Integer.parseInt(ymd[2]);

        tapDay(month, day);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.listView).getVisibility());
        assertEquals(1, ((ListView) calendar.findViewById(R.id.listView)).getAdapter().getCount());
        // A neighbouring day with no repayment, day - 1, or 2 when the marked day is the 1st, so
        // the tap never targets day 0; it shows the no-data view.
        tapDay(month, day == 1 ? 2 : day - 1);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.include_no_data).getVisibility());

        // One click on the left arrow goes back one month, to page 11.
        calendar.findViewById(R.id.btnLeft).performClick();
        idle();
        assertEquals(11, pager.getCurrentPage());
        Calendar previous = Calendar.getInstance();
        previous.add(Calendar.MONTH, -1);
        assertEquals(previous.get(Calendar.YEAR) + "年" + String.format("%02d", previous.get(Calendar.MONTH) + 1) + "月",
                text(calendar, R.id.txtData));
        // The previous month also holds a marked repayment day.
        StandIn.waitFor(() -> !markedDays((CalendarView) pager.getChildAt(11)).isEmpty());
        // No further than 12 months back.
        for (int i = 0; i < 13; i++) {
            calendar.findViewById(R.id.btnLeft).performClick();
            idle();
        }
        assertEquals(0, pager.getCurrentPage());
    }

    /** J26: the money transactions, newest first; pulling past the last one says there is no more. */
    @Test
    public void transactionsListNewestFirst() {
        MainActivity main = openMyTab();
        main.findViewById(R.id.btn_history).performClick();
        TradeRecordActivity trades = next(main, TradeRecordActivity.class);
        ListView list = (ListView) trades.findViewById(R.id.lvTransactionRecord);
        // Waits for the first page of transactions to arrive.
        StandIn.waitFor(() -> list.getAdapter().getCount() > 0);
        // One top-up and three investments.
        assertEquals(4, list.getAdapter().getCount());
        // Reads each row's time and compares the list with a copy sorted in descending string
        // order; they are equal only if the list already runs newest first.
        List<String> times = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            times.add(text(list.getAdapter().getView(i, null, list), R.id.txt_record_time));
        }
        List<String> sorted = new ArrayList<>(times);
        sorted.sort((a, b) -> b.compareTo(a));
        assertEquals(sorted, times);
        View oldest = list.getAdapter().getView(3, null, list);
        // The last and oldest row is the 20000 top-up.
        assertEquals("充值", text(oldest, R.id.txt_record_name));
        assertEquals("+20000.00", text(oldest, R.id.txt_record_value));
        assertEquals(View.VISIBLE, trades.findViewById(R.id.rlContent).getVisibility());

        // Scrolled to the end, pulling up asks for page 2, which is empty.
        idle();
        pull(trades.findViewById(R.id.tranPullToRefreshView), -400);
        idle();
        pull(trades.findViewById(R.id.tranPullToRefreshView), -400);
        // Waits for any toast to appear, then reads its text through toastText.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(trades.getString(R.string.str_no_more_data), toastText());
        // The empty page adds no rows, so the count stays at 4.
        assertEquals(4, list.getAdapter().getCount());
    }

    /** J27: usable cash and rate coupons, used and expired ones, the rule page; no more past the end. */
    @Test
    public void couponWalletShowsUsableUsedAndExpiredCoupons() {
        MainActivity main = openMyTab();
        main.findViewById(R.id.view_ticket).performClick();
        TicketPageActivity wallet = next(main, TicketPageActivity.class);
        View cash = fragment(wallet, TicketCashFragment.class).getView();
        View rate = fragment(wallet, TicketRateFragment.class).getView();
        ListView cashList = cash.findViewById(R.id.swipe_target);
        ListView rateList = rate.findViewById(R.id.swipe_target);
        // Waits for both lists and for the cash total.
        StandIn.waitFor(() -> cashList.getAdapter().getCount() > 0 && rateList.getAdapter().getCount() > 0
                && text(cash, R.id.txt_ticket_amount).length() > 0);
        assertEquals("2张", text(cash, R.id.txt_ticket_num));
        // The two usable cash coupons, 20 + 50 = 70 yuan.
        assertEquals("70元", text(cash, R.id.txt_ticket_amount));
        assertEquals(2, cashList.getAdapter().getCount());
        assertEquals("1张", text(rate, R.id.txt_ticket_num));
        assertEquals(1, rateList.getAdapter().getCount());

        // Pulling up for more after the last page: the code's answer, no request.
        idle();
        pull(cash.findViewById(R.id.swipeToLoadLayout), -400);
        idle();
        // No waitFor is needed here: with no request made, idle is enough for the toast to appear.
        assertEquals(wallet.getString(R.string.str_no_more_data), toastText());

        cash.findViewById(R.id.view_overdue_ticket).performClick();
        TicketInvalidActivity invalid = next(wallet, TicketInvalidActivity.class);
        List<Fragment> tabs = invalid.getSupportFragmentManager().getFragments();
        StandIn.waitFor(() -> tabs.size() == 2 && count(tabs.get(0)) > 0 && count(tabs.get(1)) > 0
                && text(tabs.get(0).getView(), R.id.txt_ticket_amount).length() > 0
                && text(tabs.get(1).getView(), R.id.txt_ticket_amount).length() > 0);
        // The used tab asks for status 1 (the used 5), the expired tab for status 2 (the expired 10).
        assertEquals("5元", text(tabs.get(0).getView(), R.id.txt_ticket_amount));
        assertEquals("10元", text(tabs.get(1).getView(), R.id.txt_ticket_amount));

        rate.findViewById(R.id.view_overdue_ticket).performClick();
        TicketRateInvalidActivity rateInvalid = next(wallet, TicketRateInvalidActivity.class);
        List<Fragment> rateTabs = rateInvalid.getSupportFragmentManager().getFragments();
        // None used: that tab shows its empty view; one expired.
        StandIn.waitFor(() -> rateTabs.size() == 2 && count(rateTabs.get(1)) == 1
                && ((ViewAnimator) rateTabs.get(0).getView().findViewById(R.id.vam_ticket_invalid)).getDisplayedChild() == 1);

        // The rule menu item opens WebActivity, and its extras mention ticketRule.
        shadowOf(wallet).clickMenuItem(R.id.action_rule);
        Intent rule = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(String.valueOf(rule.getExtras()).contains("ticketRule"));
    }

    /** J28: a tap reads a message (grey, read at the stand-in); a linked one opens its project; all read. */
    @Test
    public void messagesAreReadAndOpenTheirTarget() {
        MainActivity main = openMyTab();
        main.findViewById(R.id.btn_my_message).performClick();
        MessageListActivity messages = next(main, MessageListActivity.class);
        ListView account = fragment(messages, MessageListFragment1.class).getView().findViewById(R.id.listView);
        ListView system = fragment(messages, MessageListFragment2.class).getView().findViewById(R.id.listView);
        TabLayout tabs = (TabLayout) messages.findViewById(R.id.tabLayout);
        // The system tab's custom view carries the unread badge, so the wait includes it.
        StandIn.waitFor(() -> account.getAdapter().getCount() > 0 && system.getAdapter().getCount() > 0
                && tabs.getTabAt(1).getCustomView() != null);
        // One unread system message.
        assertEquals("1", text(tabs.getTabAt(1).getCustomView(), R.id.txt_count));

        // "All read" on the account tab, where all is read already: the code's answer, no request.
        shadowOf(messages).clickMenuItem(1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popups_ok).performClick();
        assertEquals(messages.getString(R.string.user_user_read_message), toastText());

        View unread = system.getAdapter().getView(0, null, system);
        // An unread title is black; the row rebuilt after the tap must be grey.
        assertEquals(android.graphics.Color.BLACK, ((TextView) unread.findViewById(R.id.txtTitle)).getCurrentTextColor());
        system.performItemClick(unread, 0, 0);
        View read = system.getAdapter().getView(0, null, system);
        assertEquals(android.graphics.Color.GRAY, ((TextView) read.findViewById(R.id.txtTitle)).getCurrentTextColor());
        // The badge hides once the read has been recorded.
        StandIn.waitFor(() -> tabs.getTabAt(1).getCustomView().findViewById(R.id.txt_count).getVisibility() == View.GONE);
        // Read back at the stand-in: a fresh My tab shows no unread badge.
        MainActivity again = openMyTab();
        assertEquals(View.GONE, again.findViewById(R.id.txt_message_count).getVisibility());

        // The account tab's investment message links to its project: the second tap opens it.
        int linked = -1;
        // Keeps the last item whose targetType is "2"; String.valueOf matches whether the value is
        // a number or a string.
        for (int i = 0; i < account.getAdapter().getCount(); i++) {
            if ("2".equals(String.valueOf(((Map<?, ?>) account.getAdapter().getItem(i)).get("targetType")))) {
                linked = i;
            }
        }
        assertTrue(linked >= 0);
        // Two taps, because only the second one starts the project screen.
        account.performItemClick(account.getAdapter().getView(linked, null, account), linked, linked);
        account.performItemClick(account.getAdapter().getView(linked, null, account), linked, linked);
        assertEquals(ProjectDetailActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs the seeded user in, starts the main screen and opens the My tab once it has loaded. */
    private static MainActivity openMyTab() {
        // The dashboard is taken as loaded once the ticket-count line is visible and non-empty.
        StandIn.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_menu_03).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.txt_ticket_num).getVisibility() == View.VISIBLE
                && text(main, R.id.txt_ticket_num).length() > 0);
        return main;
    }

    /**
     * Pops the activity most recently started from `from`, asserts its class and builds it with
     * that same intent, so its extras reach the new screen; each call consumes one start, and if
     * nothing was started, `intent` is null and getComponent throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Idles first so pending fragment transactions have run, then returns the first fragment of
     * the type or fails naming it.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Row count of a fragment's swipe_target list; the fragment's view must already exist.
     */
    private static int count(Fragment f) {
        return ((ListView) f.getView().findViewById(R.id.swipe_target)).getAdapter().getCount();
    }

    /**
     * Reads the chart's private `entries` list by reflection and returns the slice values in entry
     * order.
     */
    private static List<Double> slices(View chart) {
        List<Double> values = new ArrayList<>();
        for (PieEntry e : ReflectionHelpers.<List<PieEntry>>getField(chart, "entries")) {
            values.add(e.getValue());
        }
        return values;
    }

    /**
     * The month view's private list of marked days, which is null before it has been set, as the
     * wait at 218 allows for.
     */
    private static List<String> markedDays(CalendarView month) {
        return ReflectionHelpers.getField(month, "markedDays");
    }

    /** A tap on the day's cell, as drawn: six rows of seven under a header of 1/7 of the height. */
    private static void tapDay(CalendarView month, int day) {
        // Draws the month into an off-screen bitmap first, so the view has gone through a draw
        // pass before it gets the touch.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The week starts on Sunday in column 0, Monday is 1 and Saturday is 6, while a Sunday
        // start maps to 7, pushing day 1 into the second row; for a month starting on a Wednesday
        // the offset is 3, and day 10 gets index 12, which is column 5 of row 1.
        int offset = first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : first.get(Calendar.DAY_OF_WEEK) - 1;
        int index = offset + day - 1;
        // This uses the current month, so it is only right for the current month's view. With a
        // 700×700 view, the header is 100, and index 12 lands at x = 5.5 × 100 = 550 and y = 100 +
        // 1.5 × 100 = 250.
        float header = month.getHeight() / 7f;
        float x = (index % 7 + 0.5f) * month.getWidth() / 7f;
        float y = header + (index / 7 + 0.5f) * (month.getHeight() - header) / 6f;
        // Both events share downTime t, and the up comes 50 ms later, which makes a tap at the
        // cell's centre.
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drag over the view by dy pixels (negative: up), in four moves. */
    private static void pull(View view, int dy) {
        // Starts at the view's centre; with dy = -400 the four moves reach y - 100, -200, -300 and
        // -400, 10 ms apart, and the up comes at t + 50 at the final position.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Advances the main looper clock by one second, running the tasks that fall due within it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the message view inside the latest toast's own layout; this fails if no toast has been
     * shown.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.symedor.util.R.id.util_alert_message)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so views inside fragments are found too.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The id must exist under root and name a TextView, or this throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
