/*
 * Two action keys, each a random UUID fixed when the class initializes, so they change between app
 * runs. Instances are KeyValue messages built from a key and an optional value.
 */
package com.symedor.universal.view.main.sub_2_investment.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class InvestmentActionIds extends KeyValue {
    public static final String ACTION_ID_1 = UUID.randomUUID().toString();
    public static final String ACTION_ID_2 = UUID.randomUUID().toString();

    public InvestmentActionIds(String key, Object value) {
        super(key, value);
    }

    public InvestmentActionIds(String key) {
        super(key);
    }
}
