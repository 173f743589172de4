/*
 * Shows a 25-page month calendar of repayments, with a list of the records for a chosen day and
 * totals in the header. Turning to a page calls onPageChanged, which asks the server for that
 * page's year and month. requestCallback stores the reply at currentPageIndex in calendarReturns
 * and dayStrings, then posts an EventBus event rather than redrawing. onEventMainThread receives
 * that event and calls refreshViews, which gives every page its repayment dates, fills the totals
 * and simulates a click on today. The page index lists are shared state and must keep one entry
 * per page.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.adapter.RepaymentCalendarAdapter;
import com.symedor.universal.framework.controls.pager.Pager;
import com.symedor.universal.framework.controls.pager.PageChangeListener;
import com.symedor.universal.model.AccountRepaymentCalendarData;
import com.symedor.universal.model.AccountRepaymentCalendarDay;
import com.symedor.universal.model.AccountRepaymentCalendarReturn;
import com.symedor.universal.mywidget.CalendarView;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.UserInfo;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.lang.DateFormatUtils;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RepaymentCalendarActivity extends ProjectBaseActivity implements View.OnClickListener {

    /**
     * 日历月份Pager
     */
    private Pager calendarPager;
    /**
     * 还款记录列表
     */
    private ListView listView = null;
    /**
     * 日历月份列表
     */
    private ArrayList<CalendarView> calendarViews = null;
    /**
     * 无数据布局
     */
    private ViewGroup noDataView = null;
    /**
     * 适配器
     */
    private RepaymentCalendarAdapter repaymentAdapter = null;
    /**
     * 选择的月份
     */
    private int selectedIndex = -1;
    /**
     * 当前的月份
     */
    private int currentPageIndex = -1;
    /**
     * 表头数据
     */
    private AccountRepaymentCalendarReturn repaymentCalendar = null;
    /**
     * 每月的还款日历数据
     */
    private ArrayList<AccountRepaymentCalendarReturn> calendarReturns = null;
    /**
     * 每月有还款的日期
     */
    private ArrayList<ArrayList<String>> dayStrings = null;

    /**
     * 日期点击Item
     */
    private CalendarView.OnDateSelectedListener dayClickListener = new CalendarView.OnDateSelectedListener() {
        /**
         * 当日期被点击时回调
         *
         * @param view
         *            触发该Item事件的View
         * @param clickDate
         *            用户点击的日期
         */
        @Override
        public void onDateSelected(View view, Date startDate, Date endDate, Date clickDate) {
            // Reads the records only from repaymentCalendar, the month loaded last, not from
            // calendarReturns. Any exception during the lookup is printed, and the click then
            // changes nothing.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(clickDate);
                String day = String.valueOf(calendar.get(Calendar.DATE));
                // Calendar.MONTH is zero-based, so March gives 2 + 1 = "3". This value is compared
                // as text with getMonth() of the clicked page.
                String date = String.valueOf((calendar.get(Calendar.MONTH)) + 1);
                ArrayList<AccountRepaymentCalendarData> list = null;
                // A click outside the page's own month leaves list null, so the no-data view is
                // shown.
                if (((CalendarView) view).getMonth().equals(date)) {
                    for (AccountRepaymentCalendarDay repaymentCalendarDay : repaymentCalendar.getDayList()) {
                        if (repaymentCalendarDay.getDay().equals(day)) {
                            list = repaymentCalendarDay.getRecordList();
                            break;
                        }
                    }
                }
                // INVISIBLE, not GONE, so the list and the no-data view keep their layout space
                // when they swap.
                if (list != null && list.size() > 0) {
                    repaymentAdapter.setCalendarList(list);
                    noDataView.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                // Clears the pressed day on every page except selectedIndex, so only the page
                // being viewed keeps a highlight.
                for (int i = 0; i < calendarViews.size(); i++) {
                    if (i != selectedIndex) {
                        calendarViews.get(i).setDownDate(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 页面改变监听器
     */
    private PageChangeListener pageChangeListener = new PageChangeListener() {
        @Override
        public void onPageChanging(int page) {

        }

        @Override
        public void onPageChanged(int currPage) {
            // Recorded on every change because requestCallback reads it to decide which page slot
            // gets the reply.
            currentPageIndex = currPage;
            // 当前选中的月份改变，重新加载数据
            if (selectedIndex != currPage) {
                selectedIndex = currPage;
                CalendarView view = calendarViews.get(currPage);
                // Turns the page's year and month, read with the pattern yyyy-MM, into the header
                // text using the date string resource.
                mViewHelper.setText(R.id.txtData, DateFormatUtils.formatDate(view.getYearAndMonth(), "yyyy-MM", getString(R.string.str_user_account_date)));
                // The request is asynchronous. The list is cleared and the no-data view shown at
                // once, until the reply arrives and refreshViews runs.
                ApiProviderFactory.create().getRepaymentCalendar(null, SharedPrefs.getInstance().getToken(), view.getYear(), view.getMonth(), requestCallback);
                repaymentAdapter.clearCalendarList();
                repaymentAdapter.notifyDataSetChanged();
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);

            }
        }
    };

    /**
     * Results go through EventBus, so the redraw happens in onEventMainThread. Errors are ignored.
     */
    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                repaymentCalendar = JsonUtil.fromJson(message.getData(), AccountRepaymentCalendarReturn.class);
                // Removing and then adding at the same index keeps the list at 25 entries. This
                // relies on initViews having filled every slot with a placeholder.
                calendarReturns.remove(currentPageIndex);
                calendarReturns.add(currentPageIndex, repaymentCalendar);
                String year = calendarViews.get(currentPageIndex).getYear();
                String month = calendarViews.get(currentPageIndex).getMonth();
                ArrayList<String> list = dayStrings.get(currentPageIndex);
                list.clear();
                for (AccountRepaymentCalendarDay repaymentCalendarDay : repaymentCalendar.getDayList()) {
                    // Builds strings such as year-3-5 for day 5 of month 3, from the page's own
                    // year and month text.
                    list.add(year + "-" + month + "-" + repaymentCalendarDay.getDay());
                }
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_REPAYMENT_CALENDAR_LOADED));
            } else {
                ToastUtil.getInstance().showMessage(RepaymentCalendarActivity.this, message.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repayment_calendar;
    }

    /**
     * 初始化组件/事件
     */
    private void initViews() {
        // 标题
        setToolbarTitle(getString(R.string.btn_my_plan));

        // 事件
        mViewHelper.getView(R.id.btnLeft).setOnClickListener(this);
        mViewHelper.getView(R.id.btnRight).setOnClickListener(this);

        // 无数据View
        noDataView = (ViewGroup) mViewHelper.getView(R.id.include_no_data);

        // ListView
        repaymentAdapter = new RepaymentCalendarAdapter(this);
        listView = (ListView) mViewHelper.getView(R.id.listView);
        listView.setAdapter(repaymentAdapter);
        // 日历月份选择
        calendarPager = (Pager) mViewHelper.getView(R.id.monthPager);
        // 集合初始化
        calendarViews = new ArrayList<>();
        // 每月有还款的日期初始化
        dayStrings = new ArrayList<>();
        // 每月的还款日历数据初始化
        calendarReturns = new ArrayList<>();
        // With 25 pages, page 12 gets month offset 0, page 0 gets -12 and page 24 gets +12, set
        // through setMonth(i - 12) below.
        int total = 25;
        for (int i = 0; i < total; i++) {
            CalendarView calendarView = new CalendarView(getApplicationContext());
            calendarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            calendarPager.addView(calendarView);
        }
        // Casts each pager child, so the pager must hold only the CalendarViews added just above.
        for (int i = 0; i < calendarPager.getChildCount(); i++) {
            CalendarView calendarView = (CalendarView) calendarPager.getChildAt(i);
            calendarView.setSelectMore(false);
            calendarView.setOnItemClickListener(dayClickListener);
            calendarView.setMonth(i - 12);
            calendarView.setTag(i);
            calendarViews.add(i, calendarView);
            // One empty placeholder per page in both lists, so index access in requestCallback and
            // refreshViews stays in range.
            dayStrings.add(i, new ArrayList<String>());
            calendarReturns.add(i, new AccountRepaymentCalendarReturn());
        }
        // Measures only the first page with no size limits and sizes the pager to it, on the basis
        // that every page has the same layout.
        CalendarView calendarView = calendarViews.get(0);
        calendarView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = calendarPager.getLayoutParams();
        params.width = calendarView.getMeasuredWidth();
        params.height = calendarView.getMeasuredHeight();
        calendarPager.setLayoutParams(params);
        // Attached before setCurrentPage(12) so the first jump can reach onPageChanged. No other
        // code here starts a request.
        calendarPager.setOnPageChangeListener(pageChangeListener);
        if (calendarPager.getChildCount() >= 4) {
            calendarPager.setCurrentPage(12);
        }

        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        // Only the event posted by requestCallback triggers a refresh.
        if (keyValue.getKey().equals(MyPageEvent.EVENT_REPAYMENT_CALENDAR_LOADED)) {
            refreshViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 百度统计
        StatService.onEvent(getApplicationContext(), "repaymentCalendar", UserInfo.getInstance().getAddress());
    }

    @Override
    public void onClick(View v) {
        // The arrows only move the pager. Loading then happens through pageChangeListener.
        switch (v.getId()) {
            case R.id.btnLeft:
                calendarPager.previousPage();
                break;
            case R.id.btnRight:
                calendarPager.nextPage();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新页面
     */
    private void refreshViews() {
        // 日历数据
        if (dayStrings != null) {
            // Pushes date lists to every page, including the ones not yet loaded, which get empty
            // lists.
            for (int i = 0; i < calendarViews.size(); i++) {
                calendarViews.get(i).setDays(dayStrings.get(i));
            }
        }
        // 表头数据
        if (repaymentCalendar != null) {
            mViewHelper.setText(R.id.txtSumRepaymentAmout, MoneyFormat.formatPriceFloat(repaymentCalendar.getSumRepaymentAmout()));
            mViewHelper.setText(R.id.txtRepaymentAmout, MoneyFormat.formatPriceFloat(repaymentCalendar.getRepaymentAmout()));
        }
        // Simulates a tap on today. On a page for another month the months don't match, so the
        // list stays empty and the no-data view shows.
        CalendarView calendarView = calendarViews.get(calendarPager.getCurrentPage());
        dayClickListener.onDateSelected(calendarView, null, null, new Date());
    }

    /**
     * 说明：启动该Activity
     *
     * @param context
     */
    public static void start(Context context) {
        // A user who is not logged in is sent to login and does not reach the calendar.
        if (CommonUtils.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, RepaymentCalendarActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.show(context);
        }
    }

}
