/*
 * Shows a long Snackbar asking to exit, whose action finishes the host activity.
 */
package com.ralmelor.symedor.util.ui;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ralmelor.symedor.R;

/**
 * 返回键处理
 */
public class BackKeyHelper {

    private BackKeyHelper() {
    }

    /**
     * 在view上提示是否退出应用，点“确定”关闭context所在的界面
     */
    public static void handleBackKey(final Context context, View view) {
        Snackbar.make(view, R.string.tip_exit_app, Snackbar.LENGTH_LONG)
                .setAction(R.string.str_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an Activity context can be finished; for any other context the
                        // action just closes the Snackbar, and the screen stays open.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }
}
