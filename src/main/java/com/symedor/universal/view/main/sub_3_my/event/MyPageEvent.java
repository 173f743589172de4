/*
 * A KeyValue event holding 71 distinct keys, each a random UUID string made once at class load,
 * plus three aliases. PRODUCT_INFO, OPEN_THIRD_ACCOUNT and EVENT_OPEN_ACCOUNT each copy an
 * existing key, so a post under an alias reaches the handlers of the original. WithdrawActivity
 * uses EVENT_STATEMENT_LOADED, EVENT_BALANCE_LOADED and EVENT_CLOSE_WITHDRAW from this class.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class MyPageEvent extends KeyValue {
	/**
	 * These keys are static final strings computed at run time, not compile-time constants, so
	 * they cannot be used as switch case labels. Handlers compare them with equals, as
	 * WithdrawActivity does.
	 */
	public static final String EVENT_CLOSE_PAGE = UUID.randomUUID().toString();
	public static final String EVENT_RELOAD_PROFILE = UUID.randomUUID().toString();
	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_4 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_5 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_6 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_7 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_8 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_9 = UUID.randomUUID().toString();
	public static final String EVENT_CLOSE_PASSWORD_RESET = UUID.randomUUID().toString();
	public static final String EVENT_KEY_11 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_12 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_13 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_14 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_15 = UUID.randomUUID().toString();
	public static final String EVENT_TENDER_INVESTMENTS_LOADED = UUID.randomUUID().toString();
	public static final String EVENT_HELD_INVESTMENTS_LOADED = UUID.randomUUID().toString();
	public static final String EVENT_ENDED_INVESTMENTS_LOADED = UUID.randomUUID().toString();
	public static final String EVENT_KEY_19 = UUID.randomUUID().toString();
	public static final String EVENT_INVITATION_STAT_LOADED = UUID.randomUUID().toString();
	public static final String EVENT_INVITATION_LIST_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_UNREAD_COUNTS_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_ACCOUNT_MESSAGES_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_ACCOUNT_MESSAGES_READ = UUID.randomUUID().toString();

	public static final String EVENT_READ_ALL_ACCOUNT_MESSAGES = UUID.randomUUID().toString();

	public static final String EVENT_ACCOUNT_UNREAD_COUNT = UUID.randomUUID().toString();

	public static final String EVENT_SYSTEM_MESSAGES_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_SYSTEM_MESSAGES_READ = UUID.randomUUID().toString();

	public static final String EVENT_READ_ALL_SYSTEM_MESSAGES = UUID.randomUUID().toString();

	public static final String EVENT_SYSTEM_UNREAD_COUNT = UUID.randomUUID().toString();

	public static final String EVENT_ASSETS_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_PROFIT_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_KEY_33 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_34 = UUID.randomUUID().toString();

	public static final String EVENT_REPAYMENT_CALENDAR_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_KEY_36 = UUID.randomUUID().toString();

	public static final String EVENT_EMAIL_SAVED = UUID.randomUUID().toString();

	public static final String EVENT_KEY_38 = UUID.randomUUID().toString();

	public static final String EVENT_RATE_TICKETS_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_TRADE_RECORDS_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_KEY_41 = UUID.randomUUID().toString();

	/**
	 * The value is the statement as a JSON string. WithdrawActivity reads its title, status and
	 * messageId, and shows the alert automatically unless status is 2.
	 */
	public static final String EVENT_STATEMENT_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_KEY_43 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_44 = UUID.randomUUID().toString();

	/**
	 * WithdrawActivity posts its bank-info response under this key, not under
	 * EVENT_BANK_INFO_LOADED. The value is the raw data string, from which showAccountInfo reads
	 * amount, bankName, cardNo and bankCode.
	 */
	public static final String EVENT_BALANCE_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_BANK_INFO_LOADED = UUID.randomUUID().toString();

	public static final String EVENT_KEY_47 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_48 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_49 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_50 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_51 = UUID.randomUUID().toString();

	public static final String EVENT_OPEN_THIRD_ACCOUNT = UUID.randomUUID().toString();

	/**
	 * This is not the same string as MessageEvent.ADDRESS_LIST, even though the two share a name.
	 */
	public static final String ADDRESS_LIST = UUID.randomUUID().toString();

	public static final String ADDRESS_SAVED = UUID.randomUUID().toString();

	public static final String ADDRESS_UPDATED = UUID.randomUUID().toString();

	public static final String ADDRESS_SELECTED = UUID.randomUUID().toString();

	public static final String COUPON_LIST = UUID.randomUUID().toString();

	public static final String GAME_LIST = UUID.randomUUID().toString();

	public static final String PRODUCT_LIST = UUID.randomUUID().toString();

	public static final String EXCHANGE_LOG = UUID.randomUUID().toString();

	public static final String EXCHANGE_PRODUCT = UUID.randomUUID().toString();

	public static final String INVEST_DETAIL_LOADED = UUID.randomUUID().toString();

	public static final String MY_INFO_LOADED = UUID.randomUUID().toString();

	public static final String REFRESH_MY_INFO = UUID.randomUUID().toString();

	public static final String PEANUT_PRODUCT_LIST = UUID.randomUUID().toString();

	public static final String PEANUT_RECORD_LIST = UUID.randomUUID().toString();

	public static final String PRODUCT_DETAIL = UUID.randomUUID().toString();

	public static final String PROVINCES_LOADED = UUID.randomUUID().toString();

	public static final String USABLE_TICKET_LIST = UUID.randomUUID().toString();

	public static final String USABLE_TICKET_STATISTIC = UUID.randomUUID().toString();

	/**
	 * Posted by WithdrawActivity.requestClose, and an open withdraw screen finishes on it. It is a
	 * different string from EVENT_CLOSE_PAGE.
	 */
	public static final String EVENT_CLOSE_WITHDRAW = UUID.randomUUID().toString();

	/** 确认订单页收到的商品，即EXCHANGE_PRODUCT */
	public static final String PRODUCT_INFO = EXCHANGE_PRODUCT;

	/** 去开通存管账户，MainActivity按EVENT_OPEN_THIRD_ACCOUNT处理 */
	public static final String OPEN_THIRD_ACCOUNT = EVENT_OPEN_THIRD_ACCOUNT;

	/**
	 * A third name for the EVENT_OPEN_THIRD_ACCOUNT string, so a check against any of the three
	 * names catches the same events. Each alias copies the value during static initialization, so
	 * all of them must stay declared after that field.
	 */
	public static final String EVENT_OPEN_ACCOUNT = EVENT_OPEN_THIRD_ACCOUNT;

	/**
	 * Both constructors only pass their arguments to KeyValue. The key decides the meaning, and
	 * the receiver casts the value, if there is one.
	 */
	public MyPageEvent(String key, Object value) {
		super(key, value);
	}

	public MyPageEvent(String key) {
		super(key);
	}
}
