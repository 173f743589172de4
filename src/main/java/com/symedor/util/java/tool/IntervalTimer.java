/*
 * Measures elapsed wall-clock time between start and stop calls that use the same trimmed,
 * non-empty name, and logs the interval in milliseconds. The shared static map holds one pending
 * start per name: a repeated start overwrites the earlier time, and stop removes the entry.
 */
package com.symedor.util.java.tool;

import android.util.Log;

import com.symedor.util.java.lang.StringUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * 按名称计时并输出间隔时间
 */
public class IntervalTimer {
	
	private static Map<String, Long> timestamps = null;

	/**
	 * 开始计时
	 * @param message 计时名称
	 */
	public static void start(final String message) {
		if (timestamps == null)
			timestamps = new HashMap<>();
		
		final String msg = StringUtil.trimToEmpty(message);
		
		if (!"".equals(msg)) 
			timestamps.put(msg, System.currentTimeMillis());
	}
	
	/**
	 * 停止计时
	 * @param message 计时名称
	 */
	public static void stop(final String message) {
		if (timestamps == null)
			timestamps = new HashMap<>();
		
		final String msg = StringUtil.trimToEmpty(message);
		
		if (!"".equals(msg) && timestamps.containsKey(msg)) {
			// A stop without a matching start logs nothing.
			long ms = timestamps.remove(msg);
			
			long end = System.currentTimeMillis() - ms;
			
			Log.i(IntervalTimer.class.getName(), msg + ", interval time = " + end + "");
		}
	}

}
