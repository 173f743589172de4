package com.symedor.universal.view.main.sub_2_investment.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * IDs are random UUIDs fixed at class load, so they differ between runs and must never be
 * persisted or compared across processes.
 */
public class InvestmentEventIds extends KeyValue {
    public static final String EVENT_ID_1 = UUID.randomUUID().toString();
    public static final String EVENT_ID_2 = UUID.randomUUID().toString();
    public static final String EVENT_ID_3 = UUID.randomUUID().toString();
    public static final String EVENT_ID_4 = UUID.randomUUID().toString();
    public static final String EVENT_ID_5 = UUID.randomUUID().toString();

    public InvestmentEventIds(String key, Object value) {
        super(key, value);
    }

    public InvestmentEventIds(String key) {
        super(key);
    }
}
