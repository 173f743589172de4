/*
 * Sleeps the current thread. An interruption or other exception ends the sleep early and is only
 * logged, never rethrown.
 */
package com.symedor.util.android.util.thread;

import android.util.Log;

public class ThreadUtil
{

    /**
     * 让当前线程休眠指定的时间
     * @param millis 毫秒数
     */
    public static void sleep(long millis){
        try
        {
            Thread.sleep(millis);
        }
        catch (Exception e)
        {
            Log.e(ThreadUtil.class.getName(), e.getMessage());
        }
    }
}
