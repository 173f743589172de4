/*
 * Robolectric tests of the Invest tab's product jobs, run against StandIn's seeded projects.
 * openList builds one MainActivity per test on first use, switches to the Invest tab and returns
 * the list fragment whose project_category matches the pager tab. detail taps a row in that list
 * and builds ProjectDetailActivity from the resulting intent. Pages are loaded through
 * SwipeToLoadLayout's refresh and load-more calls, and idle runs pending main-looper work before
 * toasts are read. Rows are read by asking the adapter for fresh views, and the calculator is fed
 * through type so its input filter sees each character.
 */
package com.symedor.universal.view.main.sub_2_investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.StandIn;
import com.symedor.universal.util.constants.SessionState;
import com.symedor.universal.view.MainActivity;
import com.symedor.universal.view.main.sub_2_investment.project.InvestListFragment;
import com.symedor.universal.view.main.sub_2_investment.project.InvestListTabFragment;
import com.symedor.universal.view.main.sub_2_investment.project.InvestRecordActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProfitCalculateActivity;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_2_investment.project.RepaymentPlanActivity;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The product jobs (J6-J9) from the Invest tab, against the backend stand-in's seeded projects:
 * 13 open ones (the new-user project first, then 稳盈宝-1712 down to 稳盈宝-1701; every fourth runs
 * 12 months at 10% + 0.5%) and 3 past ones (安心投-1601 full and repaying, two settled).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Created by the first openList call, then reused by later openList and detail calls in the
     * same test; JUnit makes a new instance for each test, so it starts as null.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
        // Clearing the singleton makes the SessionState waits below depend on this test's own
        // loading.
        ReflectionHelpers.setStaticField(SessionState.class, "instance", null);
    }

    /** J6: the hot list pages 10 + 3, then has no more; the past tab lists its 3; refresh starts over. */
    @Test
    public void productListsPageRefreshAndOpenAProject() {
        InvestListFragment hot = openList(0);
        ListView list = list(hot);
        assertEquals(10, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("新手专享-01", text(first, R.id.txtProjectName));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_is_new_user).getVisibility());
        View second = row(list, 1);
        assertEquals("稳盈宝-1712", text(second, R.id.txtProjectName));
        // The list shows the two rates summed, 10 + 0.5 = 10.5, while the detail screen shows them
        // apart.
        assertEquals("10.5", text(second, R.id.txtAnnualizedRate));
        assertEquals("12", text(second, R.id.txtLimit));
        assertEquals(main.getString(R.string.str_ten_thousand), text(second, R.id.txtMoneyUnit));
        assertEquals("即将\n开放", text(second, R.id.txtStatusName));

        // Setting loading-more fires the layout's load-more path; the second page adds 3 rows,
        // giving 10 + 3 = 13.
        swipe(hot).setLoadingMore(true);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 13);
        // A third page has nothing, so idle runs the posted work and the no-more toast can be
        // read, while the count stays at 13.
        swipe(hot).setLoadingMore(true);
        idle();
        assertEquals(main.getString(R.string.str_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(13, list.getAdapter().getCount());
        // Refreshing reloads from page one, so the count drops back from 13 to 10.
        swipe(hot).setRefreshing(true);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 10);

        // openList reuses main and only turns the pager to tab 1.
        InvestListFragment past = openList(1);
        assertEquals(3, list(past).getAdapter().getCount());
        assertEquals("安心投-1601", text(row(list(past), 0), R.id.txtProjectName));

        // list is still the hot tab's ListView; after the refresh its position 1 is 稳盈宝-1712
        // again. Position and id are both passed as 1.
        list.performItemClick(row(list, 1), 1, 1);
        ProjectDetailActivity detail = open(main, ProjectDetailActivity.class);
        StandIn.waitFor(() -> "稳盈宝-1712".equals(text(detail, R.id.toolbar_title)));
    }

    /** J7: an open project can be bought and shows its rates, term and limits; a repaying one and, for a user no longer new, the new-user one cannot. */
    @Test
    public void productDetailsShowLimitsAndButtonsByStatus() {
        // Logging in before any detail is opened makes the buttons reflect a logged-in user.
        StandIn.login();
        // Tab 0, position 1 is 稳盈宝-1712, a 12-month project at 10% plus 0.5%, so each part is
        // checked on its own.
        ProjectDetailActivity open = detail(0, 1);
        assertEquals("10.0", text(open, R.id.txtPercent));
        assertEquals(View.VISIBLE, open.findViewById(R.id.tvAnnualizedRateAdd).getVisibility());
        assertEquals("0.5", text(open, R.id.tvAnnualizedRateAdd));
        assertEquals("12", text(open, R.id.txtTime));
        assertEquals("0%", text(open, R.id.txtProjectProgram));
        // Amounts are formatted with thousands separators and two decimals.
        assertEquals("200,000.00", text(open, R.id.txtVoteMoney));
        assertEquals("100.00", text(open, R.id.txtStartingAmount));
        assertEquals(View.INVISIBLE, open.findViewById(R.id.imgStateName).getVisibility());
        assertTrue(open.findViewById(R.id.btnInvest).isEnabled());
        assertTrue(open.findViewById(R.id.imgbtn_counter).isEnabled());

        // The new-user detail is opened only after SessionState holds the user's data, because its
        // button depends on that data.
        StandIn.waitFor(() -> SessionState.getInstance().getMyData() != null);
        ProjectDetailActivity novice = detail(0, 0);
        assertEquals("新手专享-01", text(novice, R.id.toolbar_title));
        assertEquals(novice.getString(R.string.str_user_new), text(novice, R.id.btnInvest));
        assertFalse(novice.findViewById(R.id.btnInvest).isEnabled());
        assertFalse(novice.findViewById(R.id.imgbtn_counter).isEnabled());

        // Tab 1, position 0 is 安心投-1601, full and repaying, so both buttons are off and the state
        // image shows.
        ProjectDetailActivity repaying = detail(1, 0);
        assertEquals("安心投-1601", text(repaying, R.id.toolbar_title));
        assertFalse(repaying.findViewById(R.id.btnInvest).isEnabled());
        assertFalse(repaying.findViewById(R.id.imgbtn_counter).isEnabled());
        assertEquals(View.VISIBLE, repaying.findViewById(R.id.imgStateName).getVisibility());
        assertEquals(View.GONE, repaying.findViewById(R.id.tvAnnualizedRateAdd).getVisibility());
    }

    /** J8: the plan pages 10 + 2 then has no more; buyers are counted in the title; risk and more-info pages open. */
    @Test
    public void productPlanBuyersRiskAndMoreInfo() {
        // No login here: the plan, buyers and info pages are opened as a guest.
        ProjectDetailActivity open = detail(0, 1);
        open.findViewById(R.id.fly_repayment_plan).performClick();
        RepaymentPlanActivity plan = open(open, RepaymentPlanActivity.class);
        ListView rows = (ListView) plan.findViewById(R.id.swipe_target);
        // Plan rows come in pages: 10, then 10 + 2 = 12 after one load-more, then the no-more
        // toast.
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 10);
        assertEquals("待还款", text(row(rows, 0), R.id.txt_status_name));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) plan.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        StandIn.waitFor(() -> rows.getAdapter().getCount() == 12);
        swipe.setLoadingMore(true);
        idle();
        assertEquals(plan.getString(R.string.str_no_more_data), ShadowToast.getTextOfLatestToast());

        open.findViewById(R.id.fly_risk_info).performClick();
        WebActivity risk = open(open, WebActivity.class);
        // The risk page gets its text as HTML data, not as a URL, so the shadow's last
        // loadDataWithBaseURL is checked.
        assertTrue(shadowOf(webView(risk)).getLastLoadDataWithBaseURL().data.contains("借款人信用良好"));
        // The more-info tap waits for WeChat data because the check compares the URL it opens.
        StandIn.waitFor(() -> SessionState.getInstance().getWechatData() != null);
        open.findViewById(R.id.fly_more_info).performClick();
        WebActivity more = open(open, WebActivity.class);
        // projectId is a private field of the detail screen, read by reflection to build the
        // expected query.
        assertTrue(more.getIntent().getStringExtra("url").contains("moreDetail?projectId=" + ReflectionHelpers.getField(open, "projectId")));

        ProjectDetailActivity repaying = detail(1, 0);
        // The count on the detail screen is checked before the buyers screen opens, then again in
        // that screen's title.
        assertEquals("已有1人投资", text(repaying, R.id.txt_invest_list));
        repaying.findViewById(R.id.fly_invest_list).performClick();
        InvestRecordActivity buyers = open(repaying, InvestRecordActivity.class);
        StandIn.waitFor(() -> "投资记录(1)".equals(text(buyers, R.id.toolbar_title)));
        View buyer = row((ListView) buyers.findViewById(R.id.swipe_target), 0);
        // The buyer's number is shown masked in the row.
        assertEquals("139****0001", text(buyer, R.id.txt_investment_user));
        assertEquals("2,000.00", text(buyer, R.id.txt_amount));
    }

    /** J9: the calculator refuses an empty or too small amount, keeps two decimals, and compares the profit. */
    @Test
    public void profitCalculatorChecksTheAmountAndCompares() {
        // Tab 0, position 2 is 稳盈宝-1711, the project the worked profit figures below assume.
        ProjectDetailActivity open = detail(0, 2);
        assertEquals("稳盈宝-1711", text(open, R.id.toolbar_title));
        open.findViewById(R.id.imgbtn_counter).performClick();
        ProfitCalculateActivity calculator = open(open, ProfitCalculateActivity.class);
        EditText amount = (EditText) calculator.findViewById(R.id.edt_calculate);
        View calculate = calculator.findViewById(R.id.btn_calculate);

        calculate.performClick();
        assertEquals(calculator.getString(R.string.please_input_amount), ShadowToast.getTextOfLatestToast());
        // type appends one character at a time; 50 is refused with the too-small toast.
        type(amount, "50");
        calculate.performClick();
        assertEquals(calculator.getString(R.string.str_user_small_than), ShadowToast.getTextOfLatestToast());
        // setText("") clears the field between tries, since type only appends.
        amount.setText("");
        // A lone "." is treated like an empty field.
        type(amount, ".");
        calculate.performClick();
        assertEquals(calculator.getString(R.string.please_input_amount), ShadowToast.getTextOfLatestToast());
        amount.setText("");
        // The input filter rejects a third decimal, so 12.345 keeps only 12.34.
        type(amount, "12.345");
        assertEquals("12.34", amount.getText().toString());

        amount.setText("");
        type(amount, "1000");
        calculate.performClick();
        // 稳盈宝-1711 runs 6 months at 8.5%: 1000 earns 42.5; a fund at 3.5% 17.5, a bank at 0.35% 1.75.
        StandIn.waitFor(() -> calculator.getString(R.string.txt_calculate_finish).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("42.5", text(calculator, R.id.txt_project_profit));
        assertEquals("3.5%", text(calculator, R.id.txt_money_fund_rate));
        assertEquals("17.5", text(calculator, R.id.txt_money_fund_profit));
        assertEquals("0.35%", text(calculator, R.id.txt_bank_current_rate));
        assertEquals("1.75", text(calculator, R.id.txt_bank_current_profit));
        // The bars reach these values after the toast, so they are checked inside a wait; only the
        // project and fund bars are compared.
        StandIn.waitFor(() -> ((ProgressBar) calculator.findViewById(R.id.pgs_project)).getProgress() == 750
                && ((ProgressBar) calculator.findViewById(R.id.pgs_money_fund)).getProgress() == 220 + 309);
    }

    // ---------------------------------------------------------------- helpers

    /** The Invest tab's list on the given tab (0 hot, 1 past), with its first page loaded. */
    private InvestListFragment openList(int tab) {
        // The first call builds MainActivity and taps btn_menu_02 to show the Invest tab; idle
        // lets the fragment switch finish.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.btn_menu_02).performClick();
            idle();
        }
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab);
        idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof InvestListTabFragment)) {
                continue;
            }
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                // The pager tab index doubles as the project_category argument: 0 is hot, 1 is
                // past.
                if (f instanceof InvestListFragment && f.getArguments().getInt("project_category") == tab) {
                    // The wait covers only the first page, so callers can count and read rows at
                    // once.
                    StandIn.waitFor(() -> list(f).getAdapter().getCount() > 0);
                    return (InvestListFragment) f;
                }
            }
        }
        // Reached when no list fragment with that category exists, which fails the test plainly.
        throw new AssertionError("no list for tab " + tab);
    }

    /** A project's detail, opened by a tap on its row in the list, loaded. */
    private ProjectDetailActivity detail(int tab, int position) {
        ListView list = list(openList(tab));
        // The position is passed as both the row index and the item id.
        list.performItemClick(row(list, position), position, position);
        ProjectDetailActivity detail = open(main, ProjectDetailActivity.class);
        // viewCenter becomes visible once the detail has loaded, so the fields read after this are
        // filled.
        StandIn.waitFor(() -> detail.findViewById(R.id.viewCenter).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.swipe_target);
    }

    private static SwipeToLoadLayout swipe(Fragment f) {
        return (SwipeToLoadLayout) f.getView().findViewById(R.id.swipeToLoadLayout);
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new row from its data, so
        // off-screen rows can be read without layout or scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    /** Types character by character, as the keyboard does, so the input filter sees each one. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // Appending to the Editable one character at a time runs the field's input filters on
            // each, as typing does.
            field.getText().append(c);
        }
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Consumes the next started intent and fails if its target isn't the expected class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static WebView webView(WebActivity page) {
        // The WebView is the first child of fly_web_container.
        return (WebView) ((ViewGroup) page.findViewById(R.id.fly_web_container)).getChildAt(0);
    }

    private static void idle() {
        // Runs the main looper's pending tasks, such as posted toasts and fragment transactions,
        // before the test reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This overload reads from a row view, not an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
