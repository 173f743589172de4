/*
 * A KeyValue event whose keys are random UUID strings fixed when the class loads.
 * EVENT_COUPONS_CHOSEN is not a separate key but the same string as TICKET_CONFIRMED, so a post
 * under one name reaches handlers that test the other.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class CouponEvent extends KeyValue {

	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_4 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_5 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_6 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_7 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_8 = UUID.randomUUID().toString();

	/** 抵用券统计，值为JSON */
	public static final String EVENT_COUPON_COUNT_LOADED = UUID.randomUUID().toString();

	/** 智能选券结果，值为JSON */
	public static final String TICKET_SELECTED = UUID.randomUUID().toString();

	/** 确认选券，值为含couponsIds和amount的Map */
	public static final String TICKET_CONFIRMED = UUID.randomUUID().toString();

	/** 投资确认页收到的选券结果，即TICKET_CONFIRMED */
	public static final String EVENT_COUPONS_CHOSEN = TICKET_CONFIRMED;

	/**
	 * The value is a plain Object, and receivers cast it to whatever type its key implies.
	 */
	public CouponEvent(String key, Object value) {
		super(key, value);

	}

	public CouponEvent(String key) {
		super(key);
	}

}
