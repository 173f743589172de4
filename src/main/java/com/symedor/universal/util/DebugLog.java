package com.symedor.universal.util;

import android.util.Log;

/**
 * 调试日志
 * <p/>
 * log, debug, info and print write only in debug builds (EnvironmentConfig.isDebug()); warn, error,
 * printError and e always write.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    private static boolean isDebug() {
        return EnvironmentConfig.getInstance().isDebug();
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void debug(String msg) {
        if (isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printError(String msg) {
        error(msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
