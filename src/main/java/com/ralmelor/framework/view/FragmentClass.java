/*
 * Splits fragment setup into hooks: data setup in onCreate, then control lookup and data loading
 * once the host activity has been created. That runs after onCreateView, so the views already
 * exist.
 */
package com.ralmelor.framework.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 帧基类
 * <p/>
 * onCreate调用initFragment；布局创建、界面已建立后(onActivityCreated)依次调用setupViews、onInitialized。
 * 帧的消息由子类的Handler交给dispatchMessage。
 */
public abstract class FragmentClass extends Fragment {

    /** 所在界面 */
    protected FragmentActivity activityContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here because the fragment is already attached when onCreate
        // runs.
        activityContext = getActivity();
        initFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onCreateView, so setupViews can find controls in the
        // inflated layout.
        setupViews();
        onInitialized();
    }

    /**
     * 初始化帧的数据（创建布局之前）
     */
    public void initFragment() {
    }

    /**
     * 获取控件并设置监听器（布局已由onCreateView创建）
     */
    public void setupViews() {
    }

    /**
     * 初始化完成，请求或填充数据
     */
    public void onInitialized() {
    }

    /**
     * 处理帧的消息
     */
    public void dispatchMessage(Message msg) {
    }
}
