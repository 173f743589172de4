/*
 * Clicks on any view other than btnBack are ignored; btnBack closes the screen through the
 * activity's exitActivity.
 */
package com.ralmelor.symedor.view;

import android.view.View;

/**
 * 协议界面的点击：返回按钮关闭界面
 */
class UserProtocolClickListener implements View.OnClickListener {

    private final UserProtocolActivity activity;

    UserProtocolClickListener(UserProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ralmelor.symedor.R.id.btnBack) {
            activity.exitActivity();
        }
    }
}
