/*
 * A KeyValue event with one random UUID key, EVENT_KEY_1, which is unique within a run and new on
 * each launch.
 */
package com.symedor.universal.view.main.sub_3_my.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

public class NoticeEvent extends KeyValue {
	public NoticeEvent(String key) {
		super(key);
	}

	public NoticeEvent(String key, Object value) {
		super(key, value);

	}

	public static final String EVENT_KEY_1 = UUID.randomUUID().toString();
}
