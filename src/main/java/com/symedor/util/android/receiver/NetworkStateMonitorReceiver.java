/*
 * Listens for broadcasts and, when the action is a connectivity change, logs it and hands the
 * context to NetworkChangeHandler; any other action only produces the entry log line.
 */
package com.symedor.util.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.symedor.util.android.NetworkChangeHandler;

//网络状态变化监听接收器
public class NetworkStateMonitorReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(this.getClass().getName(), ".................onReceive...............");
    if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
      Log.d(this.getClass().getName(), "Network state changed.");
      NetworkChangeHandler.handleNetworkChange(context);
    }
  }
}
