/*
 * Runs a started service with nothing bound; returning START_STICKY asks the system to restart it
 * after the process is killed.
 */
package com.ralmelor.symedor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 系统服务：启动页启动后常驻，使应用进程（及其运行时注册的广播接收器）在后台保持运行
 */
public class ServiceSystem extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统回收后重新启动
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 只以startService方式使用
        return null;
    }
}
