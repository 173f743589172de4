/*
 * Registers a one-shot receiver for the screen-off broadcast when constructed, and calls the
 * listener, if there is one, on delivery.
 */
package com.symedor.universal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听手机锁屏的广播，收到一次后即注销
 */

public class ScreenOffReceiver {

    public ScreenOffReceiver(final Context context, final ScreenOffListener listener) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent == null ? "" : intent.getAction();
                android.util.Log.d("TinkerResultService", String.format("ScreenReceiver action [%s] ", action));
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if (listener != null) {
                        listener.onScreenOff();
                    }
                }
                // Unregisters after the first delivery, whatever its action, so the listener runs
                // at most once per instance. If the screen never turns off, the receiver stays
                // registered.
                context.unregisterReceiver(this);
            }
        }, intentFilter);
    }

    public interface ScreenOffListener {
        void onScreenOff();
    }
}
