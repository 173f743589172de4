/*
 * Holds string keys for home-screen events, and as a KeyValue subclass can itself carry a key with
 * an optional value. Each key is a random UUID made once when the class initializes. Keys
 * therefore differ on every process start and only match within one run, so a stored key will not
 * match after a restart.
 */
package com.symedor.universal.view.main.sub_1_home.helper;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class HomeEventIds extends KeyValue{
    public static final String EVENT_ID_1 = UUID.randomUUID().toString();
    public static final String EVENT_ID_2 = UUID.randomUUID().toString();
    public static final String EVENT_ID_3 = UUID.randomUUID().toString();
    public static final String EVENT_ID_4 = UUID.randomUUID().toString();
    public static final String EVENT_ID_5 = UUID.randomUUID().toString();
    public static final String EVENT_ID_6 = UUID.randomUUID().toString();
    public static final String EVENT_ID_7 = UUID.randomUUID().toString();

    /** 用户数据已更新 */
    public static final String EVENT_USER_DATA_LOADED = UUID.randomUUID().toString();

    /** 新手 */
    public static final String EVENT_NEW_USER = UUID.randomUUID().toString();

    /** 关闭新手任务页 */
    public static final String EVENT_CLOSE_NEW_USER_TASK = UUID.randomUUID().toString();

    /**
     * Both constructors only forward to KeyValue.
     */
    public HomeEventIds(String key, Object value) {
        super(key, value);
    }

    public HomeEventIds(String key) {
        super(key);
    }
}
