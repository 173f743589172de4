/*
 * EventBus payload for new-user task steps: a KeyValue whose key is one of the EVENT_ constants
 * below and whose value is the step that was completed.
 */
package com.symedor.universal.view.main.sub_1_home.event;

import com.symedor.util.project.session.KeyValue;

import java.util.UUID;

/**
 * 新手任务事件，值为完成的步骤（ProjectConstant.NewUserStatus）。Keys are random per process.
 */
public class NewUserTaskEvent extends KeyValue {

    /**
     * 完成开户
     */
    public static final String EVENT_OPEN = UUID.randomUUID().toString();

    /**
     * 完成充值
     */
    public static final String EVENT_RECHARGE = UUID.randomUUID().toString();

    /**
     * 完成投资
     */
    public static final String EVENT_INVEST = UUID.randomUUID().toString();

    public NewUserTaskEvent(String key) {
        super(key);
    }

    /**
     * The value is optional; the one-argument constructor passes only the key to KeyValue.
     */
    public NewUserTaskEvent(String key, Object value) {
        super(key, value);
    }
}
