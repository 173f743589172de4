/*
 * A KeyValue event holding two random UUID keys, made at class load and valid only for the current
 * process.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class SettingEvent extends KeyValue {
	public SettingEvent(String key, Object value) {
		super(key, value);
	}

	public SettingEvent(String key) {
		super(key);
	}
	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

}
