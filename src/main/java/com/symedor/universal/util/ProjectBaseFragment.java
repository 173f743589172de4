/*
 * Base fragment that, once its view exists, installs the layout's toolbar as the host's action bar
 * with the title and home-up hidden, then sets the translucent status-bar flag on the activity
 * window. It turns on options menus in onCreate, so subclasses that want none override
 * onCreateOptionsMenu. The host activity must be an AppCompatActivity, because both toolbar
 * methods cast to it.
 */
package com.symedor.universal.util;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symedor.universal.R;
import com.symedor.universal.util.DebugLog;

/**
 * Fragment基类
 */
public abstract class ProjectBaseFragment extends BaiduStatFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        //不需要的fragment中，把onCreateOptionsMenu方法覆盖后不用super即可。
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initToolbar(view);
        setTranslucentStatusBar();
    }

    /**
     * 设置透明状态栏。此功能仅在4.4以上版本生效
     */
    protected void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 初始化头部
     */
    protected void initToolbar(View view) {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) view.findViewById(R.id.toolbar);
        // A layout without R.id.toolbar only logs a message and leaves the activity's action bar
        // untouched.
        if (toolbar != null) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            // getToolbarActionBar returns the action bar now backed by this toolbar, so both
            // settings apply to it.
            getToolbarActionBar().setDisplayShowTitleEnabled(false);
            getToolbarActionBar().setDisplayHomeAsUpEnabled(false);   //不显示返回键
        } else {
            DebugLog.log("当前页面找不到Toolbar，请仔细检查！");
        }
    }

    protected ActionBar getToolbarActionBar() {
        return ((AppCompatActivity) activity).getSupportActionBar();
    }

    protected void setToolbarTitle(View view, CharSequence title) {
        TextView titleView = (TextView) view.findViewById(R.id.toolbar_title);
        // The given view must contain R.id.toolbar_title.
        titleView.setText(title);
    }

}
