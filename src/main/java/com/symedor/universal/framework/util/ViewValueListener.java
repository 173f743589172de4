package com.symedor.universal.framework.util;

import android.view.View;

/**
 * 视图产生值时的回调（如手势验证弹窗）
 */
public interface ViewValueListener {

    /**
     * @param view        产生值的视图
     * @param returnValue 值，类型由调用方约定
     */
    void onValue(View view, Object returnValue);
}
