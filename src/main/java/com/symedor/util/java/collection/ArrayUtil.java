/*
 * Static helpers for arrays that take and return plain values and keep no state. They cover type
 * and emptiness checks, a trimmed membership test, copying String arrays into a List or Set
 * through StringUtil.trimToEmpty, and joining trimmed elements with a trimmed delimiter.
 */
package com.symedor.util.java.collection;

import com.symedor.util.java.lang.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 数组工具类
 */
public class ArrayUtil {

	public static boolean isObjectArray(Object object) {
		return ( object instanceof Object[] );
	}
	
	public static boolean isEmptyArray(final Object[] arr) {
		return ( arr == null || arr.length == 0 );
	}

	/**
	 * <pre>
	 * 判断数组是否包含指定元素
	 * strs 数组对象
	 * element 待检查的元素
	 * </pre>
	 */
	public static boolean containsTrimmed(String[] strs, String element) {
		boolean contains = false;
		// A null array or null element gives false; the element is trimmed once before the loop
		// and each array entry is trimmed at comparison, so " a " matches "a ".
		if(strs != null && element != null) {
			final String testStr = element.trim();
			for(String str : strs) {
				if(testStr.equals(str.trim())) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}
	
	/**
	 * <pre>
	 * 将字符串数组转成List，同时对字符串做trim()
	 * 注意：有可能返回空集合对象，而不是null
	 * </pre>
	 * 
	 * @param strs
	 * @return
	 */
	public static List<String> trimmedList(String[] strs) {

		List<String> strList = new ArrayList<String>();
		// strs must be non-null because the for-each reads its length; the list keeps the array's
		// order.
		for(String str : strs) {
			strList.add(StringUtil.trimToEmpty(str));
		}
		return strList;
	}
	
	/**
	 * <pre>
	 * 将字符串数组转成Set，同时对字符串做trim()
	 * 注意：有可能返回空集合对象，而不是null
	 * </pre>
	 * 
	 * @param strs
	 * @return
	 */
	public static Set<String> trimmedSet(String[] strs) {

		// Entries equal after trimToEmpty collapse into one, e.g. {"a", " a"} gives a one-element
		// set whose order follows HashSet iteration.
		Set<String> strSet = new HashSet<String>();
		for(String str : strs) {
			strSet.add(StringUtil.trimToEmpty(str));
		}
		return strSet;
	}
	
	public static String joinStrings(String[] strs, String delim) {

		// The delimiter is trimmed too, so {" a", "b "} joined with ", " gives "a,b"; a null or
		// empty array gives "".
		String trimmedDelim = StringUtil.trimToEmpty(delim);
		
		StringBuffer strBuilder = new StringBuffer();
		
		if(strs != null) {
			int strsLen = strs.length;
			if ( strsLen > 0 ) {
				strBuilder.append(strs[0].trim());
				for (int i = 1; i < strsLen; i++) {
					strBuilder.append(trimmedDelim).append(strs[i].trim());
				}
			}
		}
		
		return strBuilder.toString();
	}

}
