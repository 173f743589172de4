/*
 * Set algebra on Object sets plus a String join. Intersection, difference and union each copy s1
 * into a fresh HashSet and then apply retainAll, removeAll or addAll with s2, so neither argument
 * is changed. joinStrings puts the delimiter before every element and then strips one leading copy
 * from the trimmed result.
 */
package com.symedor.util.java.collection;

import java.util.HashSet;
import java.util.Set;

/**
 * 集合操作工具类
 *
 */
public class SetUtil {
	// 利用集合的方法实现并集、交集、差集

	/**
	 * 交集
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static Set<Object> intersect(Set<Object> s1, Set<Object> s2) {

		Set<Object> intersectSet = new HashSet<Object>();
		intersectSet.addAll(s1);
		intersectSet.retainAll(s2); // 只保留s1与s2的交集，去除其余
		return intersectSet;
	}

	/**
	 * 差集
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static Set<Object> difference(Set<Object> s1, Set<Object> s2) {

		Set<Object> differentSets = new HashSet<Object>();
		differentSets.addAll(s1);
		// Elements of s1 not in s2: {1,2,3} minus {2} gives {1,3}; elements only in s2 are
		// ignored.
		differentSets.removeAll(s2); // 只保留s1与s2的差集，去除其余。
		return differentSets;
	}
	
	/**
	 * 并集
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static Set<Object> union(Set<Object> s1, Set<Object> s2) {

		Set<Object> unionSets = new HashSet<Object>();
		unionSets.addAll(s1);
		// addAll skips duplicates, so {1,2} and {2,3} give {1,2,3}.
		unionSets.addAll(s2);
		return unionSets;
	}


	public static String joinStrings(Set<String> strSet, String delim) {

		StringBuffer strBuffer = new StringBuffer();
		if(strSet != null) {
			for(String strVal : strSet) {
				// Each element is preceded by delim: {"a","b"} with "," builds ",a,b", which the
				// lines below cut to "a,b" in the set's iteration order.
				strBuffer.append(delim).append(strVal.trim());
			}
		}

		String rstStrVal = strBuffer.toString();
        rstStrVal = ( rstStrVal == null? "" : rstStrVal.trim() );
		// One leading delimiter is removed after the whole string is trimmed; a null or empty set
		// gives "".
		rstStrVal = ( rstStrVal.startsWith(delim) ? rstStrVal.substring(delim.length()) : rstStrVal );

		return rstStrVal;
	}
}
