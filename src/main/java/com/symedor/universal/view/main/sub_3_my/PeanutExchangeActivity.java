/*
 * Shows the signed-in user's exchange log as a paged list with pull-down refresh and pull-up
 * loading. Each request sends the stored token, PAGE_SIZE and the current pageIndex to
 * getOrderPageList. A successful response is posted on the default EventBus under the EXCHANGE_LOG
 * key, which onEventMainThread parses and passes to showList, which appends it to the adapter. The
 * header listener resets to page 1 and clears the adapter, and the footer listener moves to the
 * next page only while hasMore holds. The error callback steps the page back so the next pull asks
 * for the same page again.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.symedor.universal.R;
import com.symedor.universal.adapter.ProductOrderAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.StringResources;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class PeanutExchangeActivity extends ProjectBaseActivity {

    /**
     * 1-based page number sent with each request. It is raised before a footer load and lowered
     * again in onError if that load fails.
     */
    private int pageIndex = 1;
    /**
     * Set by showList from the last item of each non-empty page. While it is false, a pull-up
     * sends no request and only shows the no-more-data state.
     */
    private boolean hasMore = true;
    public static final int PAGE_SIZE = 10;
    private ProductOrderAdapter adapter = null;
    /**
     * Holds only the latest page as parsed in onEventMainThread and is replaced on every response.
     * The adapter keeps the accumulated rows.
     */
    private List<Map<String, Object>> dataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* 获得PullToRefreshView和ListView */
        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.findView(R.id.pullToRefreshView);
        ListView listView = (ListView) mViewHelper.findView(R.id.listView);

        pullToRefreshView.setEnablePullToRefresh(true); // 开启下拉刷新
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true); // 开启上拉加载
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);

        adapter = new ProductOrderAdapter(this);
        listView.setAdapter(adapter);
        setToolbarTitle(getString(R.string.exchange_log));

        // 获取数据
        ApiProviderFactory.create().getOrderPageList(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, pageIndex, responseCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_product_order_list;
    }

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(MyPageEvent.EXCHANGE_LOG)) { //兑换记录
            // The event value is cast to String, so the payload must be the raw JSON array text
            // taken from the response data.
            dataList = JsonUtil.parseMapList((String) keyValue.getValue());
            showList();
        }
    }

    /**
     * 显示列表
     */
    private void showList() {

        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.findView(R.id.pullToRefreshView);

        // This is read before addData runs. After a header refresh has cleared the adapter, an
        // empty reply therefore counts as no data at all rather than as the end of the list.
        boolean firstPage = (adapter.getCount() == 0); // 列表为空时视为第一页

        if (dataList != null && dataList.size() > 0) { // 表示有数据

            hasMore = dataList.get(dataList.size() - 1) != null; // 最后一项为null表示没有更多数据

            // 更新数据的载入状态
            pullToRefreshView.onHeaderRefreshComplete(); // 结束刷新
            pullToRefreshView.onFooterRefreshComplete(); // 结束加载

            adapter.addData(dataList);
            pullToRefreshView.setVisibility(View.VISIBLE);
        } else {

            pullToRefreshView.onHeaderRefreshComplete(); // 结束刷新
            pullToRefreshView.onFooterRefreshComplete(); // 结束加载

            // With an empty adapter the list is hidden and llNoData replaces the data view. On
            // later pages an empty reply leaves the rows already shown in place.
            if (firstPage) { // 未查询到数据
                pullToRefreshView.setVisibility(View.INVISIBLE);
                mViewHelper.findView(R.id.llNoData).setVisibility(View.VISIBLE);
                mViewHelper.findView(R.id.data).setVisibility(View.GONE);
            }else{
                pullToRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {

        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Page 1 and an emptied adapter make showList treat the reply as a first page.
            pageIndex = 1;
            adapter.clearData();
            ApiProviderFactory.create().getOrderPageList(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, pageIndex, responseCallback);
        }
    };

    private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            if (hasMore) {
                // The prefix increment both sends and keeps the next page number, and onError
                // undoes it on failure. For example, at page 2 this requests page 3, and a failed
                // request puts pageIndex back to 2.
                ApiProviderFactory.create().getOrderPageList(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, ++pageIndex, responseCallback);
            } else {
                view.onFooterRefreshComplete();
                view.showNoMoreData();
                ToastUtil.getInstance().showMessage(PeanutExchangeActivity.this, StringResources.getInstance().getString(R.string.str_no_more_data));
            }
        }
    };

    private HttpCallback responseCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.findView(R.id.pullToRefreshView);
            pullToRefreshView.onHeaderRefreshComplete(); // 结束刷新
            pullToRefreshView.onFooterRefreshComplete(); // 结束加载
            // Page 1 is never decremented, so a failed first load or refresh asks for page 1
            // again.
            if (pageIndex > 1) {
                pageIndex--; // 加载失败，回退页码以便重试同一页
            }
            ToastUtil.getInstance().showMessage(mContext, e.getMessage() != null ? e.getMessage() : e.toString());
        }

        @Override
        public void onResponse(HttpMessage message) {
            // Code 0 is the success case. Any other code shows the server's text and posts
            // nothing.
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EXCHANGE_LOG, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Opens the log with no extras, and onCreate loads the first page.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PeanutExchangeActivity.class);
        context.startActivity(intent);
    }
}
