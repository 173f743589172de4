/*
 * Shows the user's investment records of type 3 in a pull-to-refresh list and opens a detail
 * screen when a row is tapped. Loading starts in onViewCreated and again on every header pull. On
 * success, loadCallback does not touch the views; it posts the payload on the EventBus after 300
 * ms, and onEventMainThread parses it into records and calls updateView. records holds the last
 * parsed result and survives a failed refresh, so onError can redraw it. Footer loading is
 * switched off, so every load replaces the whole list.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symedor.universal.R;
import com.symedor.universal.adapter.UserInvestListAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class InvestRecord3Fragment extends ProjectBaseFragment {

    /**
     * Passed both to the request and to the adapter, so rows are drawn for the same record type
     * that was asked for.
     */
    private static final int recordType = 3;

    private UserInvestListAdapter adapter = null;
    private List<Map<String, Object>> records = null;

    private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Cleared before the request, so the addAll in updateView starts from an empty list
            // instead of appending duplicates.
            adapter.clear();
            ApiProviderFactory.create().getMyInvestments(null,
                                          SharedPrefs.getInstance().getToken(), recordType, loadCallback);
        }
    };

    private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the tapped row position and indexes straight into the adapter's backing
            // list.
            Map<String, Object> dataMap = adapter.getData().get(arg2);
            MyInvestDetailActivity.start(getActivity(), MapUtil.getInt(dataMap, "recordId"));
        }
    };

    private HttpCallback loadCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
            pullToRefreshView.onHeaderRefreshComplete();
            ToastUtil.getInstance().showMessage(mContext, e.toString());
            // A header refresh cleared the adapter; the last loaded records come back.
            updateView();
        }
        @Override
        public void onResponse(final HttpMessage message) {
            if (message.getCode() == 0) {

                // The Handler is bound to the thread that runs this callback, and the event goes
                // out 300 ms after the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_ENDED_INVESTMENTS_LOADED, message.getData()));
                    }
                }, 300);

            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        // Any event with this key is handled, whichever request posted it. The value is cast to
        // String, so the payload must be JSON text with a projectList field that itself holds JSON
        // array text.
        if (keyValue.getKey().equals(MyPageEvent.EVENT_ENDED_INVESTMENTS_LOADED)) {
            Map<String, Object> map = JsonUtil.parseMap((String) keyValue.getValue());
            records = JsonUtil.parseMapList(MapUtil.getString(map, "projectList"));
            updateView();
        }
    }

    private void updateView() {
        final ListView listView = (ListView) mViewHelper.getView(R.id.listView);
        final PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);

        if (records != null) {
            // Read before addAll, so it is true only when the list is empty, as on the first load
            // or right after a header refresh cleared it.
            final boolean animated = adapter.getCount() == 0;

            // For an empty result, the no-data view replaces the list only if nothing is already
            // shown; with rows still in the adapter, the list stays visible.
            if (records == null || records.size() <= 0) {
                //没有数据且列表为空时显示无记录的界面
                if (animated) {
                    pullToRefreshView.setVisibility(View.INVISIBLE);
                    mViewHelper.getView(R.id.include_no_data).setVisibility(View.VISIBLE);
                } else {
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    mViewHelper.getView(R.id.include_no_data).setVisibility(View.INVISIBLE);
                }
            } else {
                //有数据时显示列表页面
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
                // Appends the whole parsed list. This replaces the rows only because a header
                // refresh cleared the adapter first; calling updateView again without a clear
                // would add the same rows twice.
                adapter.addAll(records);
                pullToRefreshView.setVisibility(View.VISIBLE);

                // The enter animation runs only when rows appear in an empty list, not when rows
                // are added to a list already showing.
                if (animated) {
                    Animation enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tween_enter);
                    listView.startAnimation(enterAnimation);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // super's return value is ignored; the view shown is the root held by mViewHelper.
        return mViewHelper.getRootView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_invest;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
        pullToRefreshView.setEnablePullToRefresh(true);
        // 关闭上拉加载数据功能
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);

        // Created before the first request below, because the header listener, the click listener
        // and updateView all use it without a null check.
        adapter = new UserInvestListAdapter(getActivity(), recordType);
        ListView listView = (ListView) mViewHelper.getView(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // First load; its result reaches the list only through the delayed event and
        // onEventMainThread.
        ApiProviderFactory.create().getMyInvestments(null,
                                      SharedPrefs.getInstance().getToken(), recordType, loadCallback);
    }

    /**
     * Null until onViewCreated has run.
     */
    public UserInvestListAdapter getAdapter() {
        return adapter;
    }
}
