/*
 * Maps between display names and codes using a comma-separated code table, and writes or reads a
 * code as a key=code pair. Every method reparses the table through toMap, so the written order
 * decides which match wins and nothing is cached between calls.
 */
package com.symedor.util.java;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 代码表工具
 * <p>
 * 代码表写成逗号分隔的"代码|名称"对，如 "male|男,female|女,secret|保密"。
 * encode 把名称写成"关键字=代码"，decode 从这种"关键字=代码"串（多个以"&amp;"连接）中取回名称，
 * 两者互逆: decode("sex", map, encode("sex", map, "男")) 得 "男"。
 * </p>
 */
public final class CodeMapUtil {

    private CodeMapUtil() {
    }

    /**
     * 代码表转成 Map（代码 → 名称，保持书写顺序）
     * <p>
     * 例: "male|男,female|女" → {male=男, female=女}。没有"|"的项被忽略。
     * </p>
     *
     * @param codeMap 代码表
     * @return Map，codeMap 为 null 时为空
     */
    public static Map<String, String> toMap(String codeMap) {
        Map<String, String> map = new LinkedHashMap<>();
        if (codeMap == null) {
            return map;
        }
        // Because items are split on a comma, no code or name can contain one; a name may contain
        // "|", since only the first "|" separates.
        for (String pair : codeMap.split(",")) {
            int separator = pair.indexOf('|');
            // separator > 0 also drops items starting with "|", so an empty code is never stored;
            // a repeated code keeps its first position but takes the later name.
            if (separator > 0) {
                map.put(pair.substring(0, separator).trim(), pair.substring(separator + 1).trim());
            }
        }
        return map;
    }

    /**
     * 取名称对应的代码，如 ("male|男,female|女", "女") → "female"
     *
     * @param codeMap 代码表
     * @param label   名称
     * @return 代码，没有该名称时为 ""
     */
    public static String getKey(String codeMap, String label) {
        // Scans in table order, so when two codes share a name the first is returned; a null label
        // never matches.
        for (Map.Entry<String, String> entry : toMap(codeMap).entrySet()) {
            if (entry.getValue().equals(label)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * 把名称编码为"关键字=代码"，如 ("sex", "male|男,female|女", "男") → "sex=male"
     *
     * @param key     关键字
     * @param codeMap 代码表
     * @param label   名称
     * @return "关键字=代码"，没有该名称时代码为 ""
     */
    public static String encode(String key, String codeMap, String label) {
        // An unknown name still yields the key with an empty code, e.g. ("sex", "m|Male", "Other")
        // gives "sex=".
        return key + "=" + getKey(codeMap, label);
    }

    /**
     * 从"关键字=代码"串中取关键字的代码并转成名称，
     * 如 ("sex", "male|男,female|女", "id=3&amp;sex=female") → "女"
     *
     * @param key     关键字
     * @param codeMap 代码表
     * @param input   以"&amp;"连接的"关键字=代码"串
     * @return 名称，没有该关键字或代码时为 ""
     */
    public static String decode(String key, String codeMap, String input) {
        if (input == null) {
            return "";
        }
        String prefix = key + "=";
        // Only the first pair starting with "key=" counts; including "=" in the prefix keeps "sex"
        // from matching "sexType=f".
        for (String pair : input.split("&")) {
            String trimmed = pair.trim();
            if (trimmed.startsWith(prefix)) {
                String label = toMap(codeMap).get(trimmed.substring(prefix.length()).trim());
                return label == null ? "" : label;
            }
        }
        return "";
    }
}
