/*
 * Sorts maps by the value under one key. compare fetches both values and compareValues picks the
 * mode. toNumber parses each value's toString as a BigDecimal: numeric order applies when both
 * parse, string order otherwise.
 */
package com.symedor.util.java.collection.comparator;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;

/**
 * 按Map中指定关键字的值排序的比较器
 * <p>
 * 两个值都是数字（Number 或可解析为数字的字符串）时按数值比较，否则按字符串比较；
 * 缺少该关键字（null）的元素在升序中排在最前。order 为 "down" 时降序，其他值（如 "up"）升序。
 * 例: 以 "amount" 升序排序 [{amount=10}, {amount=9.5}] 得 [{amount=9.5}, {amount=10}]。
 * </p>
 */
public class MapKeyComparator implements Comparator<Map<String, Object>> {

    private final String key;
    private final boolean descending;

    /**
     * @param key   排序所依据的关键字
     * @param order 排序方向："up" 升序，"down" 降序
     */
    public MapKeyComparator(String key, String order) {
        this.key = key;
        this.descending = "down".equals(order);
    }

    @Override
    public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
        int result = compareValues(lhs.get(key), rhs.get(key));
        return descending ? -result : result;
    }

    private static int compareValues(Object lhs, Object rhs) {
        if (lhs == null || rhs == null) {
            // Missing values compare lowest, so the descending negation moves them to the end.
            return lhs == null ? (rhs == null ? 0 : -1) : 1;
        }
        BigDecimal lhsNumber = toNumber(lhs);
        BigDecimal rhsNumber = toNumber(rhs);
        if (lhsNumber != null && rhsNumber != null) {
            // BigDecimal.compareTo ignores scale, so "10" and "10.0" are equal; compared as
            // strings, "10" would sort before "9.5".
            return lhsNumber.compareTo(rhsNumber);
        }
        return lhs.toString().compareTo(rhs.toString());
    }

    private static BigDecimal toNumber(Object value) {
        // Whitespace is trimmed first, so " 12 " counts as 12; "abc" or "" gives null and falls
        // back to string order.
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
