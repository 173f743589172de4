/*
 * A KeyValue event with 22 distinct random UUID keys, EVENT_KEY_1 to EVENT_KEY_21 and
 * EVENT_VERIFY_CODE_TIP, plus two aliases. EVENT_USER_DATA_CHANGED is the EVENT_KEY_20 string and
 * EVENT_VERIFY_CODE_IMAGE is the EVENT_KEY_10 string, so each pair is one event under two names.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class OrderEvent extends KeyValue {
	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_4 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_5 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_6 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_7 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_8 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_9 = UUID.randomUUID().toString();

	/**
	 * Also reachable as EVENT_VERIFY_CODE_IMAGE. The alias copies this value during static
	 * initialization, so it must stay declared after this field.
	 */
	public static final String EVENT_KEY_10 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_11 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_12 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_13 = UUID.randomUUID().toString();
	
	public static final String EVENT_KEY_14 = UUID.randomUUID().toString();
	
	public static final String EVENT_KEY_15 = UUID.randomUUID().toString();
	
	public static final String EVENT_KEY_16 = UUID.randomUUID().toString();
	
	public static final String EVENT_KEY_17 = UUID.randomUUID().toString();
	
	public static final String EVENT_KEY_18 = UUID.randomUUID().toString();
	
	public static final String EVENT_KEY_19 = UUID.randomUUID().toString();
	
	/**
	 * Aliased by EVENT_USER_DATA_CHANGED, so a handler that tests either name sees the same posts.
	 */
	public static final String EVENT_KEY_20 = UUID.randomUUID().toString();
	
	public static final String EVENT_KEY_21 = UUID.randomUUID().toString();

	/** 登录后用户数据已更新，LoginActivity以EVENT_KEY_20发出 */
	public static final String EVENT_USER_DATA_CHANGED = EVENT_KEY_20;

	/** 新的图片验证码，值为Bitmap，以EVENT_KEY_10发出 */
	public static final String EVENT_VERIFY_CODE_IMAGE = EVENT_KEY_10;

	/** 验证码提示，值为文字 */
	public static final String EVENT_VERIFY_CODE_TIP = UUID.randomUUID().toString();

	public OrderEvent(String key, Object value) {
		super(key, value);

	}

	public OrderEvent(String key) {
		super(key);
	}

}
