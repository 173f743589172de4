/*
 * A KeyValue event with six distinct random UUID keys and two aliases. ORDER_PRODUCT and
 * ORDER_RESULT hold the same strings as EVENT_KEY_3 and EVENT_KEY_4.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * ADDRESS_LIST here is its own UUID, separate from MyPageEvent.ADDRESS_LIST, so a post under one
 * name never matches a check for the other.
 */
public class MessageEvent extends KeyValue {

	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_4 = UUID.randomUUID().toString();

	/** 收货地址列表，值为JSON */
	public static final String ADDRESS_LIST = UUID.randomUUID().toString();

	/** 下单结果，值为JSON */
	public static final String ORDER_CREATED = UUID.randomUUID().toString();

	/** 兑换的商品，PayCompletionActivity按EVENT_KEY_3处理 */
	public static final String ORDER_PRODUCT = EVENT_KEY_3;

	/** 订单信息，PayCompletionActivity按EVENT_KEY_4处理 */
	public static final String ORDER_RESULT = EVENT_KEY_4;

	public MessageEvent(String key, Object value) {
		super(key, value);

	}

	public MessageEvent(String key) {
		super(key);
	}

}
