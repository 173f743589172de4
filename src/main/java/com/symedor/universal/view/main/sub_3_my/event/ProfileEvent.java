/*
 * A KeyValue event with six random UUID keys created at class load. Its two constructors sit on
 * either side of the fields, and both only pass the key and the optional value to KeyValue.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class ProfileEvent extends KeyValue {
	public ProfileEvent(String key) {
		super(key);
	}
	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_4 = UUID.randomUUID().toString();

	/** 我的账户信息，值为JSON */
	public static final String MY_DATA = UUID.randomUUID().toString();

	/** 我的资产，值为JSON */
	public static final String USER_INFO = UUID.randomUUID().toString();

	public ProfileEvent(String key, Object value) {
		super(key, value);

	}
}
