/*
 * Callback run when an action completes, with no value passed back.
 */
package com.symedor.universal.framework.util;

/**
 * 无返回值的操作回调
 */
public interface ActionCallback {

    void onAction();
}
