package com.symedor.universal.framework.util;

/**
 * 带返回值的操作回调（弹窗按钮等）
 */
public interface ActionListener {

    /**
     * @param returnValue 操作结果，类型由调用方约定（如Boolean）
     */
    void onAction(Object returnValue);
}
