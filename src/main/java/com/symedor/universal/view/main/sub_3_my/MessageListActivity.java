/*
 * Two-tab message screen for account messages and system messages, with an unread-count badge on
 * each tab. onCreate links a TabLayout to a ViewPager whose pages come from getFragment, opens the
 * tab given in the intent and asks the server for unread statistics. Counts reach
 * unreadAccountCount and unreadSystemCount from two sources: the statistics response through the
 * EventBus, and the page fragments through the listener methods. Every change redraws all tab
 * views in refreshTabBadges. The all-read menu item only posts an event for the tab currently
 * shown.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.adapter.common.FragmentFactory;
import com.symedor.universal.adapter.common.TabFragmentAdapter;
import com.symedor.universal.framework.util.ActionListener;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.PopupHelper;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 消息列表：账户消息和系统消息
 */
public class MessageListActivity extends ProjectBaseActivity implements FragmentFactory, MessageListFragment1.MessageUnreadListener, MessageListFragment2.SystemUnreadListener {

    /**
     * Intent extra carrying the tab index to open; onCreate falls back to TAB_FIRST when it is
     * absent.
     */
    public static final String EXTRA_INDEX = "key_index";
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1; //第二个tab界面

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Titles given to the pager adapter. The tab views drawn by refreshTabBadges take their text
     * from tabTitles instead.
     */
    private int[] titleResIds = new int[]{R.string.txt_message_emergency, R.string.info_user_message_title}; //tab中标题
    private int unreadAccountCount = 0;
    private int unreadSystemCount = 0;

    /**
     * Updated only when allReadListener runs, from the pager's current item.
     */
    public int currentPosition; //当前展示的tab对应标号

    /**
     * Indexed by tab position in refreshTabBadges, so it needs an entry for every tab.
     */
    private String[] tabTitles = new String[]{"账户消息", "系统消息"};

    private ActionListener allReadListener = new ActionListener() { //所有消息标记为已读
        @Override
        public void onAction(Object obj) {
            // The event key depends on the page showing at this moment. This class's own event
            // handler reacts to neither key.
            currentPosition = viewPager.getCurrentItem();
            if (currentPosition == TAB_FIRST) {
                //账户消息
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_READ_ALL_ACCOUNT_MESSAGES));
            } else if (currentPosition == TAB_SECOND) {
                //系统消息
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_READ_ALL_SYSTEM_MESSAGES));
            }
        }
    };

    public static void start(Context context, int index) {
        // When the user is not logged in, the login screen is shown instead and the requested
        // index is dropped.
        if (CommonUtils.isLoggedIn()) { //登录状态
            Intent intent = new Intent();
            intent.putExtra(EXTRA_INDEX, index);
            intent.setClass(context, MessageListActivity.class);
            context.startActivity(intent);
        } else {
            //登录界面
            LoginActivity.show(context);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.info_my_message_title);

        tabLayout = (TabLayout) mViewHelper.getView(R.id.tabLayout);
        viewPager = (ViewPager) mViewHelper.getView(R.id.viewPager);

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), titleResIds, this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager); //tab和界面切换

        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        viewPager.setCurrentItem(index);

        // Initial unread counts; the response arrives as an event and ends in updateUnreadCounts.
        ApiProviderFactory.create().getMessageStatistic(null,
                                       SharedPrefs.getInstance().getToken(), unreadCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected switches on.
        MenuItem item = menu.add(0, 1, 0, R.string.str_user_message_all_read);//全部已读
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int indexMain = item.getItemId();
        switch (indexMain) {
            case 1:
                // Opens a popup. The read-all event comes from allReadListener, which is handed to
                // the popup rather than called here.
                PopupHelper.show(this, (ViewGroup) mViewHelper.getView(R.id.activityBase), getString(R.string.str_tip_worm),
                              getString(R.string.user_user_all_message_read_ok),
                              getString(R.string.str_ok), allReadListener);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private HttpCallback unreadCallback = new HttpCallback() {
        @Override
        public void onResponse(final HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_UNREAD_COUNTS_LOADED, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(MyPageEvent.EVENT_UNREAD_COUNTS_LOADED)) {
            // The payload is JSON text holding an account field and a system field, each with an
            // unreadCount.
            updateUnreadCounts(JsonUtil.parseMap((String) keyValue.getValue()));
        }
    }

    @Override
    public Fragment getFragment(int position) {
        ProjectBaseFragment fragment = null;
        switch (position) {
            case TAB_FIRST:
                // Each page fragment gets this activity as its unread listener, so its counts flow
                // back into the tab badges. Positions other than the two tabs yield null.
                fragment = new MessageListFragment1();
                ((MessageListFragment1) fragment).setUnreadListener(this);
                break;
            case TAB_SECOND:
                fragment = new MessageListFragment2();
                ((MessageListFragment2) fragment).setUnreadListener(this);
                break;
        }
        return fragment;
    }

    @Override
    public void updateAccountUnreadCount(int count) {
        // Counts from the fragments are stored as given; the 99 cap in updateUnreadCounts does not
        // apply here.
        unreadAccountCount = count;
        // The adapter is notified before the redraw. The TabLayout linked by setupWithViewPager
        // rebuilds its tabs when the adapter changes, so the custom views must be set afterwards.
        pagerAdapter.notifyDataSetChanged(); //更新数据显示
        refreshTabBadges();
    }

    @Override
    public void updateSystemUnreadCount(int count) {
        unreadSystemCount = count;
        pagerAdapter.notifyDataSetChanged();
        refreshTabBadges();
    }

    private void updateUnreadCounts(Map<String, Object> data) {
        String tab1 = MapUtil.getString(data, "account");
        String tab2 = MapUtil.getString(data, "system");
        // account and system arrive as nested JSON text and are parsed a second time.
        Map<String, Object> tab1Objects = JsonUtil.parseMap(tab1);
        Map<String, Object> tab2Objects = JsonUtil.parseMap(tab2);

        // Counts are capped at 99 for the badge: 150 becomes 99 and 5 stays 5.
        if (MapUtil.getInt(tab1Objects, "unreadCount") < 99) {
            unreadAccountCount = MapUtil.getInt(tab1Objects, "unreadCount");
        } else {
            unreadAccountCount = 99;
        }

        if (MapUtil.getInt(tab2Objects, "unreadCount") < 99) {
            unreadSystemCount = MapUtil.getInt(tab2Objects, "unreadCount");
        } else {
            unreadSystemCount = 99;
        }
        pagerAdapter.notifyDataSetChanged();
        refreshTabBadges();
    }

    /**
     * 更新各tab的标题和未读数
     */
    private void refreshTabBadges() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A fresh view is inflated for every tab on every call and replaces that tab's
            // previous custom view.
            View customTabView = LayoutInflater.from(this).inflate(R.layout.tab_message, null); //消息页面tab_message 加载控件
            TextView textView = (TextView) customTabView.findViewById(R.id.txt_count); //更新未读信息
            TextView textTitle = (TextView) customTabView.findViewById(R.id.txt_content);//tab标题  账户消息 系统消息

            // Any index other than TAB_FIRST takes the system count.
            if (i == TAB_FIRST) {
                //第一个tab
                if (unreadAccountCount > 0) {
                    // The badge is shown only for a count above zero; otherwise GONE removes it
                    // from the layout.
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(unreadAccountCount));
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                //第二个tab
                if (unreadSystemCount > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(unreadSystemCount));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }

            //设置tab标题
            textTitle.setText(tabTitles[i]);

            // getTabAt returns null for a position without a tab, and the inflated view is then
            // dropped.
            if (tab != null) {
                tab.setCustomView(customTabView);
            }
        }
    }
}
