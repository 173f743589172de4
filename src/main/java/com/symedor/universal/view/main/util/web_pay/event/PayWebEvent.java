/*
 * Defines the event keys exchanged between the web payment screens and their hosts, sent as
 * KeyValue pairs on the EventBus. Each key is a random UUID made when the class loads, so keys
 * match only by equals within one process run and must never be stored or sent elsewhere.
 */
package com.symedor.universal.view.main.util.web_pay.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * WEB交互事件
 */
public class PayWebEvent extends KeyValue {

    /**
     * 账户开通
     */
    public static final String ACCOUNT_OPEN_EVENT = UUID.randomUUID().toString();

    /**
     * 提现
     */
    public static final String WITHDRAW_EVENT = UUID.randomUUID().toString();

    /**
     * 到账奖励
     */
    public static final String ACHIEVE_EVENT = UUID.randomUUID().toString();

    /**
     * 充值
     */
    public static final String RECHARGE_EVENT = UUID.randomUUID().toString();

    /**
     * 还款结果
     */
    public static final String RESULT_EVENT = UUID.randomUUID().toString();

    /**
     * 关闭事件
     */
    public static final String CLOSE_EVENT = UUID.randomUUID().toString();

    /** 支付交易结果，值为操作类型 */
    public static final String EVENT_PAY_COMPLETE = UUID.randomUUID().toString();

    /** 充值结果的新手任务提示 */
    public static final String EVENT_RECHARGE_RESULT = UUID.randomUUID().toString();

    /**
     * The value is a String; receivers such as the trustee status screen cast it back without
     * checking.
     */
    public PayWebEvent(String key, String value) {
        super(key, value);
    }

    /**
     * This is the key-only form for events that carry no value.
     */
    public PayWebEvent(String key) {
        super(key);
    }

}
