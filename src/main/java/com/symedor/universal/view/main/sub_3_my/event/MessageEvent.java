package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * Message event. Keys are per-process random UUIDs, valid only for in-memory comparison.
 */
public class MessageEvent extends KeyValue {

	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_2 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_3 = UUID.randomUUID().toString();
	public static final String EVENT_KEY_4 = UUID.randomUUID().toString();

	public MessageEvent(String key, Object value) {
		super(key, value);

	}

	public MessageEvent(String key) {
		super(key);
	}

}
