/*
 * Hands one page answer of the list request back to HomeInveModifyFragment by writing the
 * fragment's fields directly. It then wakes the fragment's static UiHandler whether the request
 * worked or not, so the handler always reads the state as it now stands.
 */
package com.ralmelor.symedor.view;

import android.os.Message;

import com.ralmelor.framework.callback.ResultCallback;
import com.ralmelor.framework.util.AppUtils;
import com.symedor.universal.model.ProjectAssiDetailReturn;

import java.util.ArrayList;

/**
 * 转让列表数据回调：保存本页数据后发出MSG_LOAD_MODIFY_LIST，由帧显示；
 * 失败时退回页码、提示错误，仍发出消息以收起刷新（保留已有的数据）
 */
class ModifyDataCallback extends ResultCallback {

    private final HomeInveModifyFragment fragment;

    ModifyDataCallback(HomeInveModifyFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result, ResponseInfo responseInfo) {
        // Replaces listItems with this page's list rather than adding to it; the unchecked cast
        // relies on the request answering with an ArrayList<ProjectAssiDetailReturn>.
        fragment.listItems = (ArrayList<ProjectAssiDetailReturn>) result;
        notifyLoaded();
    }

    @Override
    public void onFailed(String errorCode, ResponseInfo responseInfo) {
        if (fragment.pageIndex > 1) {
            fragment.pageIndex--; // the next pull asks for the failed page again
        }
        // getActivity() is null once the fragment is detached, so the toast is skipped in that
        // case.
        if (fragment.getActivity() != null) {
            AppUtils.showToast(errorCode, fragment.getActivity(), true);
        }
        notifyLoaded();
    }

    private void notifyLoaded() {
        HomeInveModifyFragment.UiHandler handler = HomeInveModifyFragment.handler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, HomeInveModifyFragment.MSG_LOAD_MODIFY_LIST));
        }
    }
}
