/*
 * A KeyValue event with a single key, a random UUID string set once when the class loads.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class FeedbackEvent extends KeyValue {
	public FeedbackEvent(String key) {
		super(key);
	}

	public FeedbackEvent(String key, Object value) {
		super(key, value);
	}

	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();
}
