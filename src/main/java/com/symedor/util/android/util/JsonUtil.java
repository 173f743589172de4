/*
 * Wraps a shared Gson instance for typed conversion and uses fastjson to flatten JSON objects and
 * arrays into plain maps and lists, plus a Gson-based syntax check.
 */
package com.symedor.util.android.util;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * JSON工具类
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classObj) {
        return gson.fromJson(json, classObj);
    }

    public static <T> T fromJson(String json, Type typeObj) {
        return gson.fromJson(json, typeObj);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static List<Map<String, Object>> parseMapList(String json) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Length 2 or less, such as "[]", skips parsing and returns an empty list; null input
        // throws. Each element is re-serialized to text and parsed again by parseMap.
        if (json.length() > 2) {
            JSONArray jsonArray = JSONArray.parseArray(json);
            for (int i = 0, l = jsonArray.size(); i < l; i++) {
                list.add(parseMap(jsonArray.getJSONObject(i).toString()));
            }
        }
        return list;
    }

    public static Map<String, Object> parseMap(String json) {
        Map<String, Object> map = new HashMap<>();
        // The same length rule applies: "{}" gives an empty map. Values are stored as fastjson
        // returns them, so nested objects stay JSONObject or JSONArray instances.
        if (json.length() > 2) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            for (Object key : jsonObject.keySet()) {
                Object value = jsonObject.get(key);
                // A key holding JSON null is kept in the map with a null value.
                if (value == null) {
                    map.put((String) key, null);
                    continue;
                }
                map.put((String) key, value);
            }
        }
        return map;
    }

    public static boolean isGoodJson(String json) {
        // Null, empty or whitespace-only input is rejected before parsing.
        if (StringUtils.isBlank(json))
            return false;
        try {
            // Only syntax is checked; the parsed tree is discarded.
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            Log.e("JsonUtil:isGoodJson: ", "bad json: " + json);
            return false;
        }
    }
}
