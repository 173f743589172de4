/*
 * Reads the activity's canFinish flag on every click: true closes the guide with exitActivity, and
 * false calls openLaunchActivity instead of closing.
 */
package com.ralmelor.symedor.view;

import android.view.View;

/**
 * 引导页最后一页的点击：从设置等处打开的引导页直接关闭，启动时的引导页进入启动页
 */
class WelcomeLastPageClickListener implements View.OnClickListener {

    private final WelcomeActivity activity;

    WelcomeLastPageClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.canFinish) {
            activity.exitActivity();
        } else {
            activity.openLaunchActivity();
        }
    }
}
