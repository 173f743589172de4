/*
 * Receives system broadcasts for boot, Wi-Fi, connectivity, unlock, ringer mode, battery and
 * screen-off, and routes each one to onStateChanged, whose body is empty. Only screen-off has its
 * own work: it clears the VIP flag and stamps the last login time before calling the shared hook.
 */
package com.symedor.universal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.symedor.util.android.UserInfo;

/**
 * 用户事件接收器
 * 用于接收用户的非直接操作
 *
 */
public class ServiceReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // Actions other than the listed ones fall through every branch and are ignored.
        String action = intent.getAction();

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) { /**开机启动*/
            onStateChanged(context);
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { /**wifi*/
            onStateChanged(context);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { /**网络连接*/
            onStateChanged(context);
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) { /**屏幕解锁*/
            onStateChanged(context);
        } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {  /**声音模式*/
            onStateChanged(context);
        } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {/**电量*/
            onStateChanged(context);
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {/**手机进行休眠*/
            // Screen-off drops VIP status and records the current time in milliseconds as the last
            // login time, both before the common hook runs.
            UserInfo.getInstance().setVip(false);
            UserInfo.getInstance().setLastLoginTime(System.currentTimeMillis());
            onStateChanged(context);
        }

    }

    /**
     * Shared hook for every handled action; it is empty, so the screen-off updates are the
     * receiver's only effect.
     */
    private void onStateChanged(Context context) {
    }

}
