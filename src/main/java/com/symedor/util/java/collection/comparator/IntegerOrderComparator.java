/*
 * Orders Integers ascending, or descending only when built with exactly "down" (case-sensitive,
 * null means ascending); a null element makes compareTo throw NullPointerException.
 */
package com.symedor.util.java.collection.comparator;

import java.util.Comparator;

/**
 * 整数排序比较器
 * <p>
 * order 为 "down" 时降序，其他值（如 "up"）升序。例: [3, 1, 2] 用 "up" 排序得 [1, 2, 3]，用 "down" 得 [3, 2, 1]。
 * </p>
 */
public class IntegerOrderComparator implements Comparator<Integer> {

    private final boolean descending;

    /**
     * @param order 排序方向："up" 升序，"down" 降序
     */
    public IntegerOrderComparator(String order) {
        this.descending = "down".equals(order);
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {
        int result = lhs.compareTo(rhs);
        return descending ? -result : result;
    }
}
