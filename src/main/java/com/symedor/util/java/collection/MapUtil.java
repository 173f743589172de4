/*
 * Reads typed values out of a Map<String, Object> by key, giving a default whenever the key is
 * null or empty, the map is null, or the stored value is null. Every getter works on the value's
 * toString() trimmed: numbers are parsed by NumberUtil with the caller's default, and dates are
 * read as a long of epoch milliseconds. getDate feeds the formatting getters, which turn a Date
 * into text through DateFormatUtils and a pattern. printMap writes each entry to standard output.
 */
package com.symedor.util.java.collection;

import com.symedor.util.java.constant.DatetimeFormat;
import com.symedor.util.java.lang.DateFormatUtils;
import com.symedor.util.java.lang.NumberUtil;
import com.symedor.util.java.lang.StringUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Map对象的工具类<BR>
 * 功能： 1.安全的从Map对象中取得字符串、数值、日期类型的数据 2.打印Map对象
 **/
public class MapUtil {

	public static String getString(Map<String, Object> objMap, String key, String defaultValue) {

		String value = defaultValue;
		// All four guards must pass before get is called; otherwise defaultValue is returned
		// untouched.
		if(key != null && !"".equals(key) && objMap != null && objMap.get(key) != null) {
			String s = objMap.get(key).toString().trim();
			// The text "null" becomes "" rather than the default: " null " gives "", " 42 " gives
			// "42", and an absent key gives defaultValue.
			value = "null".equals(s) ? "" : s;
		} 
		return value;
	}
	
	public static String getString(Map<String, Object> objMap, String key) {

		// With "" as the default, a missing key, a null value and the text "null" all come back as
		// "".
		return getString(objMap, key, "");
	}


	/**
	 * 从一个对象Map中安全地取得一个boolean型参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @return : 有效:实际的key-value对中value的内容;无效:false
	 */
	public static boolean getBoolean(Map<String, Object> objMap, String key) {

		// The value read with "" as its default goes to StringUtil.parseBoolean together with
		// false as that call's fallback.
		return StringUtil.parseBoolean(getString(objMap, key, ""), false);
	}


	/**
	 * 从一个对象Map中安全地取得一个整型参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @return : 有效:实际的key-value对中value的内容;无效:0
	 */
	public static int getInt(Map<String, Object> objMap, String key, int defaultValue) {

		int value = defaultValue;
		if(key != null && !"".equals(key) && objMap != null && objMap.get(key) != null) {
			// Any value type works because it is turned into text first, e.g. Long 7 becomes "7";
			// NumberUtil.toInt also receives defaultValue for text it cannot convert.
			value = NumberUtil.toInt(objMap.get(key).toString().trim(), defaultValue);
		}

		return value;
	}

	public static int getInt(Map<String, Object> objMap, String key) {

		// Default 0, so a missing key and a stored 0 give the same result.
		return getInt(objMap, key, 0);
	}


	/**
	 * 从一个对象Map中安全地取得一个长整型参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @return : 有效:实际的key-value对中value的内容;无效:0
	 */
	public static long getLong(Map<String, Object> objMap, String key, long defaultValue) {

		long value = defaultValue;
		if(key != null && !"".equals(key) && objMap != null && objMap.get(key) != null) {
			// Same path as getInt but through NumberUtil.toLong, keeping values beyond the int
			// range.
			value = NumberUtil.toLong(objMap.get(key).toString().trim(), defaultValue);
		}

		return value;
	}

	public static long getLong(Map<String, Object> objMap, String key) {

		return getLong(objMap, key, 0L);
	}


	/**
	 * 从一个对象Map中安全地取得一个单精度参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @return : 有效:实际的key-value对中value的内容;无效:0F
	 */
	public static float getFloat(Map<String, Object> objMap, String key, float defaultValue) {

		float value = defaultValue;
		if(key != null && !"".equals(key) && objMap != null && objMap.get(key) != null) {
			// NumberUtil.toFloat gets the trimmed text and the caller's default.
			value = NumberUtil.toFloat(objMap.get(key).toString().trim(), defaultValue);
		}
		return value;
	}

	public static float getFloat(Map<String, Object> objMap, String key) {

		return getFloat(objMap, key, 0F);
	}


	public static double getDouble(Map<String, Object> objMap, String key, double defaultValue) {

		double value = defaultValue;
		if(key != null && !"".equals(key) && objMap != null && objMap.get(key) != null) {
			value = NumberUtil.toDouble(objMap.get(key).toString().trim(), defaultValue);
		}

		return value;
	}

	public static double getDouble(Map<String, Object> objMap, String key) {

		return getDouble(objMap, key, 0D);
	}


	/**
	 * 从一个对象Map中安全地取得一个日期参数<BR>
	 * 实际对象数据：时间的长整数类型<br>
	 *
	 * @param objMap
	 * @param key
	 * @return : 有效:实际的key-value对中value的内容;无效:null
	 */
	public static Date getDate(Map<String, Object> objMap, String key) {

		Date dateVal = null;
		// A null is returned only when the guards fail; once a value is present a Date is always
		// built.
		if(key != null && !"".equals(key) && objMap != null && objMap.get(key) != null) {
			// 从Map中取得真实时间数据内容
			// 此处的时间数据是以长整数表示的时间值，为了安全还是转换一下
			long longValue = NumberUtil.toLong(objMap.get(key).toString().trim(), 0L);
			// Wherever toLong falls back to 0L the result is the epoch instant
			// 1970-01-01T00:00:00Z, not null.
			dateVal = new Date(longValue);
		}
		return dateVal;
	}

	/**
	 * 从一个对象Map中安全地取得一个"yyyy-MM-dd HH:mm:ss"日期参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @return String : 有效:实际的key-value对中value的内容;无效:空字符串
	 */
	public static String getDateTimeString(Map<String, Object> objMap, String key) {

		// Uses the DEFAULT_DATE_TIME pattern from DatetimeFormat; the date-only and time-only
		// variants differ only in the constant passed.
		return getFormattedDate(objMap, key, DatetimeFormat.DEFAULT_DATE_TIME);
	}

	/**
	 * 从一个对象Map中安全地取得一个"yyyy-MM-dd"日期参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @return String : 有效:实际的key-value对中value的内容;无效:空字符串
	 */
	public static String getDateString(Map<String, Object> objMap, String key) {

		return getFormattedDate(objMap, key, DatetimeFormat.DEFAULT_DATE);
	}

	/**
	 * 从一个对象Map中安全地取得一个"HH:mm:ss"日期参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @return String : 有效:实际的key-value对中value的内容;无效:空字符串
	 */
	public static String getTimeString(Map<String, Object> objMap, String key) {

		return getFormattedDate(objMap, key, DatetimeFormat.DEFAULT_TIME);
	}


	/**
	 * 从一个对象Map中安全地取得一个格式化日期参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @param eDatetimeFormat
	 * @return String : 有效:实际的key-value对中value的内容;无效:空字符串
	 */
	public static String getFormattedDate(Map<String, Object> objMap, String key, DatetimeFormat eDatetimeFormat) {

		// The DatetimeFormat constant supplies its pattern text through value(), then the String
		// overload does the work.
		return getFormattedDate(objMap, key, eDatetimeFormat.value());
	}

	/**
	 * 从一个对象Map中安全地取得一个格式化日期参数<BR>
	 *
	 * @param objMap
	 * @param key
	 * @param formatPattern : "yyyyMMdd";"yyyy-MM-dd HH:mm:ss.sss"
	 * @return String : 有效:实际的key-value对中value的内容;无效:空字符串
     */
	public static String getFormattedDate(Map<String, Object> objMap, String key, String formatPattern) {

		// getDate returns null only when the key is unusable, so that case gives "" instead of
		// null.
		Date dateObj = getDate(objMap, key);
		String dateStr = "";
		if(dateObj != null) {
			dateStr = DateFormatUtils.format(dateObj, formatPattern);
		}
		return dateStr;
	}

	/**
	 * 打印Map对象的内容<br>
	 * Map<String, Long>
	 * 
	 * @param map
	 */
	public static void printMap(Map<String, Long> map) {

		// The map must be non-null; each entry prints as two lines, "key : k" then "value : v", in
		// the map's iteration order.
		Iterator<Map.Entry<String, Long>> it = map.entrySet().iterator();

		String key = "";
		Long value;
		while (it.hasNext()) {
			Map.Entry<String, Long> entry = it.next();
			key = entry.getKey();
			value = entry.getValue();
			System.out.println("key : " + key);
			System.out.println("value : " + value);
		}
	}
	
}
