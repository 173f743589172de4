package com.symedor.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

/**
 * 拨号与网络变化处理
 */
public class NetworkChangeHandler {

    /**
     * 打开拨号界面并填入号码（由用户确认拨出，不需要拨号权限）
     *
     * @param context 上下文，不是Activity时以新任务启动
     * @param phone   电话号码，如"4001234567"
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 网络状态变化：记录当前是否联网及网络类型
     */
    public static void handleNetworkChange(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            Log.d(NetworkChangeHandler.class.getName(), "Network connected: " + info.getTypeName());
        } else {
            Log.d(NetworkChangeHandler.class.getName(), "Network disconnected.");
        }
    }
}
