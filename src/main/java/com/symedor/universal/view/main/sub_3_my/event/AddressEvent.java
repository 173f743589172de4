/*
 * An event that carries a key and an optional value. Its four keys are random UUID strings drawn
 * at class load, so they never collide with other classes' keys and are not stable across runs.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class AddressEvent extends KeyValue {

	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();

	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_4 = UUID.randomUUID().toString();
	public AddressEvent(String key) {
		super(key);
	}

	public AddressEvent(String key, Object value) {
		super(key, value);
	}
}
