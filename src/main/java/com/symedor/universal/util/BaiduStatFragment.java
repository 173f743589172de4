package com.symedor.universal.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.symedor.util.android.util.view.InflatedViewHolder;
import com.symedor.util.project.session.KeyValue;

import de.greenrobot.event.EventBus;

/**
 * Fragment统计基类
 * <p/>
 * 页面统计以类名为页面名；布局由getLayoutId()给出，经mViewHelper填充；
 * 视图存在期间注册在EventBus上，事件经onEventMainThread(KeyValue)到达。
 */
public abstract class BaiduStatFragment extends Fragment {

    protected Activity activity;
    protected Context mContext;
    protected InflatedViewHolder mViewHelper;

    /**
     * 页面布局
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        mContext = context;
    }

    /**
     * Subclasses that override this call super and return mViewHelper.getRootView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewHelper = new InflatedViewHolder(inflater, container, getLayoutId());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mViewHelper.getRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(mContext, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(mContext, getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 事件接收，子类覆盖时调用super
     */
    public void onEventMainThread(KeyValue keyValue) {
    }
}
