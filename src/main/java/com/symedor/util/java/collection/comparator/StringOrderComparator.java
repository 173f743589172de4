/*
 * Orders strings by String.compareTo, which compares UTF-16 char values, so "B" sorts before "a";
 * exactly "down" reverses it, and null elements throw.
 */
package com.symedor.util.java.collection.comparator;

import java.util.Comparator;

/**
 * 字符串排序比较器（按字符编码的字典序）
 * <p>
 * order 为 "down" 时降序，其他值（如 "up"）升序。例: ["b", "a", "c"] 用 "up" 排序得 ["a", "b", "c"]。
 * </p>
 */
public class StringOrderComparator implements Comparator<String> {

    private final boolean descending;

    /**
     * @param order 排序方向："up" 升序，"down" 降序
     */
    public StringOrderComparator(String order) {
        this.descending = "down".equals(order);
    }

    @Override
    public int compare(String lhs, String rhs) {
        int result = lhs.compareTo(rhs);
        return descending ? -result : result;
    }
}
