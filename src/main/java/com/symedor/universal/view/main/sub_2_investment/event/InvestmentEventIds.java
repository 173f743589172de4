/*
 * Event keys for the investment screens, each a random UUID created once at class initialization.
 * The keys are practically unique within a run but differ between runs, so they are for in-process
 * matching only. Instances are KeyValue messages, and both constructors forward a key, with or
 * without a value, to KeyValue.
 */
package com.symedor.universal.view.main.sub_2_investment.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class InvestmentEventIds extends KeyValue {
    public static final String EVENT_ID_1 = UUID.randomUUID().toString();
    /** 选定的抵用券列表，由TicketCashChooseActivity发出 */
    public static final String EVENT_CASH_TICKETS_CHOSEN = UUID.randomUUID().toString();
    /** 选定的加息券，由TicketRateChooseActivity发出 */
    public static final String EVENT_RATE_TICKET_CHOSEN = UUID.randomUUID().toString();
    public static final String EVENT_ID_4 = UUID.randomUUID().toString();
    /** 投资结果返回后清除所选卡券，由JavaScriptWeb发出 */
    public static final String EVENT_TICKETS_CLEARED = UUID.randomUUID().toString();

    /** 关闭投资确认页 */
    public static final String EVENT_CLOSE_PAGE = UUID.randomUUID().toString();

    /** 账户信息已更新 */
    public static final String EVENT_USER_INFO_UPDATED = UUID.randomUUID().toString();

    public InvestmentEventIds(String key, Object value) {
        super(key, value);
    }

    public InvestmentEventIds(String key) {
        super(key);
    }
}
