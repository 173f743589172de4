/*
 * Stores a Map in a Bundle by wrapping it in SerializableMap, and reads a Map or String back out
 * with empty defaults. Every method trims the key first, so " id " and "id" address the same
 * entry, and a blank key makes put a no-op and the getters return their default.
 */
package com.symedor.util.android.util;

import android.os.Bundle;

import com.symedor.util.java.collection.obj.SerializableMap;
import com.symedor.util.java.lang.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Intent传值
 */
public class BundleUtil {
  /**
   * 向Bundle中放一个Map
   *
   * @param bundle  Bundle对象
   * @param key     关键字
   * @param mapData Map数据
   */
  public static void putMap(Bundle bundle, String key, Map<String, Object> mapData) {
    String trimmedKey = StringUtil.trimToEmpty(key);
    if (bundle != null && !"".equals(trimmedKey)) {
      //将Map封装到SerializableMap
      SerializableMap newSerializableMap = new SerializableMap();
      newSerializableMap.setMap(mapData);
      //将SerializableMap传给Bundle
      bundle.putSerializable(trimmedKey, newSerializableMap);
    }
  }

  /**
   * 从Bundle中取一个Map
   *
   * @param bundle Bundle对象
   * @param key    关键字
   * @return Map对象
   */
  public static Map<String, Object> getMap2(Bundle bundle, String key) {
    // Starts as an empty map, so a missing bundle, blank key, absent key or null entry all yield
    // an empty map rather than null; a present entry must be a SerializableMap or the cast throws.
    Map<String, Object> destMap = new HashMap<>();
    String trimmedKey = StringUtil.trimToEmpty(key);
    if (bundle != null && !"".equals(trimmedKey) && bundle.containsKey(trimmedKey)) {
      if (bundle.getSerializable(trimmedKey) != null) {
        SerializableMap sMap = (SerializableMap) bundle.getSerializable(trimmedKey);
        destMap = sMap.getMap();
      }
    }
    return destMap;
  }

  /**
   * 从Bundle中取一个String
   *
   * @param bundle Bundle对象
   * @param key    关键字
   * @return 关键字对应的字符串
   */
  public static String getString(Bundle bundle, String key) {
    String destString = "";
    String trimmedKey = StringUtil.trimToEmpty(key);
    if (bundle != null && !"".equals(trimmedKey) && bundle.containsKey(trimmedKey)) {
      if (bundle.getSerializable(trimmedKey) != null) {
        destString = StringUtil.trimToEmpty(bundle.getString(trimmedKey));
      }
    }
    return destString;
  }

}
