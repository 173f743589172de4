/*
 * A KeyValue event with three keys, each a random UUID string generated once at class load, so the
 * values differ between launches and must not be stored.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class SafetyEvent extends KeyValue {
	public SafetyEvent(String key) {
		super(key);
	}

	public SafetyEvent(String key, Object value) {
		super(key, value);
	}
	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();

}
