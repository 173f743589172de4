/*
 * EventBus payload for investment events, a KeyValue keyed by the constant below.
 */
package com.symedor.universal.view.main.sub_2_investment.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * 投资事件。Keys are random per process, so compare them only in memory.
 */
public class InvestmentEvent extends KeyValue {

    /**
     * 离开支付页面，放弃支付
     */
    public static final String EVENT_PAY_CANCELED = UUID.randomUUID().toString();

    /**
     * The pay-cancel event needs no value, so this key-only form is enough.
     */
    public InvestmentEvent(String key) {
        super(key);
    }

    public InvestmentEvent(String key, Object value) {
        super(key, value);
    }
}
