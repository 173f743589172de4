/*
 * Base class for the app's screens. onCreate builds the page from getLayoutId() through
 * ActivityViewHolder, sets up an optional toolbar, adds the screen to a static list of live
 * screens and registers it on the default EventBus; onDestroy undoes the last two steps. Static
 * fields shared by every subclass count started screens across onStart and onStop, so that each
 * live screen gets onForeground() when the app comes back from the background. Subclasses that
 * override these lifecycle methods must call super, because the counting, registration and
 * StatService reporting all happen here.
 */
package com.symedor.universal.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.util.android.util.view.ActivityViewHolder;
import com.symedor.util.project.session.KeyValue;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Activity基类
 * <p/>
 * 布局由getLayoutId()给出，经mViewHelper设置为页面内容；有Toolbar时设为ActionBar并显示返回键。
 * 页面在onCreate到onDestroy之间注册在EventBus上，事件经onEventMainThread(KeyValue)到达。
 */
public abstract class ProjectBaseActivity extends AppCompatActivity {

    /**
     * Screens of this base that are created and not yet destroyed. All of them hear onForeground(),
     * so MainActivity can react even when another screen is on top.
     */
    private static final List<ProjectBaseActivity> liveActivities = new ArrayList<>();
    /**
     * Started screens of this base; 0 means the app is in the background.
     */
    private static int startedCount = 0;
    /**
     * Set when the last started screen stops, so the next start is a return to the foreground and
     * not the first launch.
     */
    private static boolean wentToBackground = false;

    /**
     * Set to this activity in onCreate, so it is null until super.onCreate has run in a subclass.
     */
    protected Context mContext;
    /**
     * Created in onCreate and used to set getLayoutId() as the content view, so findViewById only
     * works after that call.
     */
    protected ActivityViewHolder mViewHelper;

    /**
     * 页面布局
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initToolbar, which looks up R.id.toolbar in it.
        mViewHelper = new ActivityViewHolder(this, getLayoutId());
        initToolbar();
        liveActivities.add(this);
        // greenrobot EventBus throws when a subscriber registers twice, and it also throws for a
        // class with no onEvent method; the empty onEventMainThread in this base means every
        // subclass has one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When one screen opens another, the new screen's onStart runs before the old one's
        // onStop, so the count goes 1, 2, 1 and never reaches 0.
        startedCount++;
        // Only the step from 0 to 1 counts, and only after a real trip to the background; on first
        // launch wentToBackground is false, so no callback fires. For example, screen A stops
        // (count 1 to 0, flag set), the user returns, A starts (count 0 to 1), and every live
        // screen hears onForeground().
        if (startedCount == 1 && wentToBackground) {
            wentToBackground = false;
            // The loop runs over a copy, so a callback that adds or removes screens cannot break
            // the iteration.
            for (ProjectBaseActivity activity : new ArrayList<>(liveActivities)) {
                activity.onForeground();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // A rotation stops and restarts the screen without the app leaving the foreground.
        if (startedCount == 0 && !isChangingConfigurations()) {
            wentToBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no further events reach a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        liveActivities.remove(this);
        super.onDestroy();
    }

    /**
     * 事件接收，子类覆盖时调用super
     */
    public void onEventMainThread(KeyValue keyValue) {
    }

    /**
     * 应用从后台回到前台时调用（对所有未销毁的页面）
     */
    public void onForeground() {
    }

    /**
     * 初始化头部：布局中有R.id.toolbar时设为ActionBar，标题由R.id.toolbar_title显示
     */
    protected void initToolbar() {
        // This relies on the content view that mViewHelper already set; a layout without
        // R.id.toolbar keeps the theme's default action bar handling.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            // The built-in title is hidden because titles are written into R.id.toolbar_title by
            // setToolbarTitle.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);   //显示返回键
        }
    }

    protected void setToolbarTitle(int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    /**
     * Shown in R.id.toolbar_title; a layout without that view keeps no title.
     */
    protected void setToolbarTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 返回上一页
     */
    protected void goBack() {
        finish();
    }

    /**
     * The toolbar's back arrow goes back like goBack().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow enabled in initToolbar reports, so subclasses
        // that override goBack also change what the arrow does.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
