/*
 * Defines string keys for events and values passed between parts of the app; each is a random UUID
 * generated when the class is initialised. The values change on every process start, so a key
 * means something only within one run and must not be stored or sent elsewhere. Compare keys by
 * the constant, not by a literal. Two names share a value: EVENT_USER_INFO equals
 * UPDATE_USER_INFO, and EVENT_BANNER_NO_PROJECT equals SWITCH_TAB_INVEST, so code matching either
 * name also matches the other. Instances pair one of these keys with an optional value through the
 * KeyValue base.
 */
package com.symedor.universal.util;

import java.util.UUID;

import com.symedor.util.project.session.KeyValue;

/**
 * UUID的常量Key
 */

public class UuidConstants extends KeyValue {

    /** 随机UUID key #1 ***/
    public final static String RANDOM_KEY_1 = UUID.randomUUID().toString();

    /** 随机UUID key #2 ***/
    public final static String RANDOM_KEY_2 = UUID.randomUUID().toString();

    /** 随机UUID key #3 ***/
    public final static String RANDOM_KEY_3 = UUID.randomUUID().toString();

    /** 随机UUID key #4 ***/
    public final static String RANDOM_KEY_4 = UUID.randomUUID().toString();

    /** 版本检查结果：是否需要更新（Boolean） */
    public final static String EVENT_UPDATE_CHECKED = UUID.randomUUID().toString();

    /** 未读消息的个数（String，请求失败时为null） */
    public final static String EVENT_UNREAD_COUNT = UUID.randomUUID().toString();

    /** 随机UUID key #7 ***/
    public final static String RANDOM_KEY_7 = UUID.randomUUID().toString();

    /** 随机UUID key #8 ***/
    public final static String RANDOM_KEY_8 = UUID.randomUUID().toString();

    /** 随机UUID key #9 ***/
    public final static String RANDOM_KEY_9 = UUID.randomUUID().toString();

    /** 随机UUID key #10 ***/
    public final static String RANDOM_KEY_10 = UUID.randomUUID().toString();

    /** 随机UUID key #11 ***/
    public final static String RANDOM_KEY_11 = UUID.randomUUID().toString();

    /** 随机UUID key #12 ***/
    public final static String RANDOM_KEY_12 = UUID.randomUUID().toString();

    /** 随机UUID key #13 ***/
    public final static String RANDOM_KEY_13 = UUID.randomUUID().toString();

    /** 随机UUID key #14 ***/
    public final static String RANDOM_KEY_14 = UUID.randomUUID().toString();

    /** 随机UUID key #15 ***/
    public final static String RANDOM_KEY_15 = UUID.randomUUID().toString();

    /** 收益计算器的计算结果 */
    public final static String EVENT_PROFIT_DETAILS = UUID.randomUUID().toString();

    /** 随机UUID key #17 ***/
    public final static String RANDOM_KEY_17 = UUID.randomUUID().toString();

    /** 随机UUID key #18 ***/
    public final static String RANDOM_KEY_18 = UUID.randomUUID().toString();

    /** 关闭关于页面 */
    public final static String EVENT_CLOSE_MORE_ABOUT = UUID.randomUUID().toString();

    /** 随机UUID key #20 ***/
    public final static String RANDOM_KEY_20 = UUID.randomUUID().toString();

    /** 推荐项目 */
    public final static String EVENT_LATEST_PROJECT = UUID.randomUUID().toString();

    /** 公告列表 */
    public final static String EVENT_NOTICE_LIST = UUID.randomUUID().toString();

    /** 公告详情 */
    public final static String EVENT_NOTICE_DETAIL = UUID.randomUUID().toString();

    /** 快捷按钮 */
    public final static String EVENT_SHORTCUT_MENU = UUID.randomUUID().toString();

    /** 收益计算结果 */
    public final static String EVENT_PROFIT_CALCULATED = UUID.randomUUID().toString();

    /** 项目详情 */
    public final static String EVENT_PROJECT_DETAIL_LOADED = UUID.randomUUID().toString();

    /** 回款计划 */
    public final static String EVENT_REPAYMENT_PLAN_LOADED = UUID.randomUUID().toString();

    /** 关闭项目详情页 */
    public final static String EVENT_CLOSE_PROJECT_DETAIL = UUID.randomUUID().toString();

    /** 投资记录 */
    public final static String KEY_INVEST_RECORD = UUID.randomUUID().toString();

    /** 有可用卡券 */
    public final static String EVENT_HAS_TICKET = UUID.randomUUID().toString();

    /** 用户信息已更新 */
    public final static String UPDATE_USER_INFO = UUID.randomUUID().toString();

    /** 用户信息请求结果，即UPDATE_USER_INFO */
    public final static String EVENT_USER_INFO = UPDATE_USER_INFO;

    /** 切换到首页 */
    public final static String SWITCH_TAB_HOME = UUID.randomUUID().toString();

    /** 切换到投资 */
    public final static String SWITCH_TAB_INVEST = UUID.randomUUID().toString();

    /** 切换到我的 */
    public final static String SWITCH_TAB_MY = UUID.randomUUID().toString();

    /** 切换到更多 */
    public final static String SWITCH_TAB_MORE = UUID.randomUUID().toString();

    /** 广告位的项目号无效时切换到投资 */
    public final static String EVENT_BANNER_NO_PROJECT = SWITCH_TAB_INVEST;


    /**
     * Creates a key-only instance; the key is handed unchanged to the KeyValue constructor.
     */
    public UuidConstants(String key) {
        super(key);
    }

    /**
     * Creates an instance that carries a value with its key, both handed to the KeyValue
     * constructor. The value's expected type depends on the key, as the field comments above note
     * for some of them.
     */
    public UuidConstants(String key, Object value) {
        super(key, value);
    }
}
