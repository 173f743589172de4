/*
 * Static helpers for Lists: null-tolerant emptiness and membership checks, trimmed joining,
 * order-preserving de-duplication, and in-place sorting. Each sort builds a comparator from the
 * shown classes, passing "up" for ascending or "down" for descending, plus a key for map lists,
 * and hands it to Collections.sort. The sort methods change the list passed in and return nothing.
 */
package com.symedor.util.java.collection;

import com.symedor.util.java.collection.comparator.IntegerOrderComparator;
import com.symedor.util.java.collection.comparator.MapKeyComparator;
import com.symedor.util.java.collection.comparator.StringOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 集合操作工具类
 **/
public final class ListUtil {

	public static boolean isList(Object object) {
		return ( object instanceof List ); 
	}
	
	/**
	 * 判断集合为空
	 * 
	 * @param list
	 * @return
	 */
	public static boolean isEmptyList(List<?> list) {
		return ( list == null ? true : list.isEmpty() );
	}
	
	/**
	 * 判断List是否包含指定元素
	 * @param list
	 * @param element
	 * @param <E>
	 * @return
	 */
	public static <E> boolean containsElement(E element, List<E> list) {

		// A null or empty list answers false before contains is called, so a null list never
		// throws here.
		return isEmptyList(list) ? false : list.contains(element);
	}
	

	public static String joinList(List<String> list, String delim) {

		// Unlike ArrayUtil.joinStrings the delimiter is used as given while each element is
		// trimmed: ["a ", "b"] with ", " gives "a, b"; a null or empty list gives "".
		StringBuffer strBuilder = new StringBuffer();
		if(list != null) {
			final int strsLen = list.size();
			if ( strsLen > 0 ) {
				strBuilder.append(list.get(0).trim());
				for (int i = 1; i < strsLen; i++) {
					strBuilder.append(delim).append(list.get(i).trim());
				}
			}
		}
		
		return strBuilder.toString();
	}


    /**
     * 集合内元素去重复
     *
     * @param list
     */
    public static <E> List<E> distinct(List<E> list) {

		// 将集合转成Set以达到去重复的目的，LinkedHashSet保持了元素的顺序
		return new ArrayList<E>(new LinkedHashSet<E>(list));
	}
	
	/**
	 * 集合升序排序
	 * 
	 * @param list
	 */
	public static void sortIntegersAsc(List<Integer> list) {

		// The list must be non-null; an empty list skips building the comparator, and the sort
		// reorders the caller's list in place.
		if(list.size() > 0) {
			IntegerOrderComparator comp = new IntegerOrderComparator("up");
			Collections.sort(list, comp);
		}
	}
	
	/**
	 * 集合降序排序
	 * 
	 * @param list
	 */
	public static void sortIntegersDesc(List<Integer> list) {
		
		if(list.size() > 0) {
			// Same path as sortIntegersAsc, with "down" handed to the comparator to reverse the
			// order.
			IntegerOrderComparator comp = new IntegerOrderComparator("down");
			Collections.sort(list, comp);
		}
	}
	
	/**
	 * 集合升序排序
	 * 
	 * @param list
	 */
	public static void sortStringsAsc(List<String> list) {

		if(list.size() > 0) {
			// StringOrderComparator gets "up" here and "down" in sortStringsDesc; only the
			// direction string differs.
			StringOrderComparator comp = new StringOrderComparator("up");
			Collections.sort(list, comp);
		}
	}
	
	/**
	 * 集合降序排序
	 * 
	 * @param list
	 */
	public static void sortStringsDesc(List<String> list) {
		
		// 排序
		if(list.size() > 0) {
			StringOrderComparator comp = new StringOrderComparator("down");
			Collections.sort(list, comp);
		}
	}

	/**
	 * 升序对List<Map>集合排序
	 *
	 * @param lstMap
	 * @param sortKey
     */
	public static void sortMapsAsc(List<Map<String, Object>> lstMap, String sortKey) {

		if(lstMap.size() > 0) {
			// sortKey names the map entry the comparator reads from each row; rows are reordered
			// in the caller's list.
			MapKeyComparator comp = new MapKeyComparator(sortKey, "up");
			Collections.sort(lstMap, comp);
		}
	}

	/**
	 * 降序对List<Map>集合排序
	 * 
	 * @param lstMap
	 * @param sortKey
	 */
	public static void sortMapsDesc(List<Map<String, Object>> lstMap, String sortKey) {

		if(lstMap.size() > 0) {
			MapKeyComparator comp = new MapKeyComparator(sortKey, "down");
			Collections.sort(lstMap, comp);
		}
	}

}
