/*
 * Shows a pull-to-refresh list of the user's investment records of type 1. onViewCreated wires the
 * adapter, list and refresh listeners, then requests getMyInvestments with the stored token. A
 * successful reply is posted 300 ms later over EventBus as EVENT_TENDER_INVESTMENTS_LOADED;
 * onEventMainThread parses its projectList into projects, and refreshList appends them to the
 * adapter. A header refresh clears the adapter and requests again, load-more is turned off, and
 * tapping a row opens MyInvestDetailActivity with that row's recordId.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class InvestRecord1Fragment extends ProjectBaseFragment {

    /**
     * Passed to both the request and the adapter; InvestRecord2Fragment uses 2 with the same
     * calls.
     */
    private static final int RECORD_TYPE=1;
    private UserInvestListAdapter adapter=null;
    private List<Map<String,Object>> projects=null;

    private OnHeaderRefreshListener headerRefreshListener=new OnHeaderRefreshListener(){
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Clearing first makes refreshList see an empty adapter, so the reply is treated as a
            // first fill (entry animation or no-data view).
            adapter.clear();
            //重新加载数据
            ApiProviderFactory.create().getMyInvestments(null, SharedPrefs.getInstance().getToken(), RECORD_TYPE, requestCallback);
        }
    };

    private OnFooterRefreshListener footerRefreshListener=new OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {}
    };

    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is used directly as the index into adapter.getData().
            Map<String,Object> item=adapter.getData().get(position);
            //跳转至投资详情
            MyInvestDetailActivity.start(getActivity(),MapUtil.getInt(item, "recordId"));
        }
    };

    private HttpCallback requestCallback=new HttpCallback() {
        @Override
        public void onResponse(final HttpMessage response) {
            if(response.getCode()==0) {
                // The Handler is created on the thread running onResponse and posts the event
                // after a 300 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_TENDER_INVESTMENTS_LOADED,response.getData()));
                    }
                }, 300);
            }else {
                ToastUtil.getInstance().showMessage(mContext, response.getText());
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            // Closes both refresh indicators, then reruns refreshList with the last loaded
            // projects, which refills a list that a header refresh had cleared.
            ToastUtil.getInstance().showMessage(mContext, "网络连接失败");
            PullToRefreshView pullToRefreshView=(PullToRefreshView)mViewHelper.getView(R.id.pullToRefreshView);
            pullToRefreshView.completeHeaderRefresh();
            pullToRefreshView.completeFooterRefresh();
            //恢复上次加载的数据
            refreshList();
        }
    };

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        if(event.getKey().equals(MyPageEvent.EVENT_TENDER_INVESTMENTS_LOADED)){
            Map<String,Object> result= JsonUtil.parseMap((String) event.getValue());
            // projectList is itself a JSON string inside the data; the parsed list replaces any
            // earlier projects.
            projects=JsonUtil.parseMapList(MapUtil.getString(result,"projectList"));
            refreshList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_invest;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PullToRefreshView pullToRefreshView=(PullToRefreshView)mViewHelper.getView(R.id.pullToRefreshView);
        pullToRefreshView.setEnablePullToRefresh(true);
        // Load-more is off, which matches the empty footer listener.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);

        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);

        adapter=new UserInvestListAdapter(getActivity(),RECORD_TYPE);
        ListView listView=(ListView)mViewHelper.getView(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        ApiProviderFactory.create().getMyInvestments(null, SharedPrefs.getInstance().getToken(), RECORD_TYPE, requestCallback);
    }

    private void refreshList(){

        ListView listView=(ListView)mViewHelper.getView(R.id.listView);
        PullToRefreshView pullToRefreshView=(PullToRefreshView)mViewHelper.getView(R.id.pullToRefreshView);
        // Measured before addAll, so first is true on the initial load and after a header refresh.
        boolean first=adapter.getCount()==0;
        // With items, they are appended, the list is shown and animated on a first fill. With
        // none, a first fill hides the list and shows include_no_data; otherwise the existing rows
        // stay visible.
        if(projects!=null&&projects.size()>0){
            //刷新时，关闭刷新视图
            pullToRefreshView.completeHeaderRefresh();
            //上拉加载，关闭加载视图
            pullToRefreshView.completeFooterRefresh();
            //加载数据
            adapter.addAll(projects);
            pullToRefreshView.setVisibility(View.VISIBLE);
            if(first){
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tween_enter));
            }
        }else{
            if(first){
                pullToRefreshView.setVisibility(View.INVISIBLE);
                mViewHelper.getView(R.id.include_no_data).setVisibility(View.VISIBLE);
            }else{
                pullToRefreshView.setVisibility(View.VISIBLE);
                mViewHelper.getView(R.id.include_no_data).setVisibility(View.INVISIBLE);
            }
        }
    }

    public UserInvestListAdapter getAdapter() {
        return adapter;
    }
}
