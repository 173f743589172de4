/*
 * Shows the logged-in user's points transaction history in a list with pull-down refresh and
 * pull-up paging. Every request goes through getIntegralPageList with the stored token, and
 * recordCallback reposts a successful body as a PEANUT_RECORD_LIST event. onEventMainThread parses
 * and sorts that page, then showRecords appends it to the adapter and sets hasMore. pageNumber and
 * hasMore are shared by both pull listeners, the callback and showRecords. Each page is sorted on
 * its own before it is appended, so the order across pages follows the order of the pages
 * themselves.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.symedor.universal.R;
import com.symedor.universal.adapter.TransactionAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.CommonUtils;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.LoginActivity;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.StringResources;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 积分记录界面
 */
public class PeanutRecordActivity extends com.symedor.universal.util.ProjectBaseActivity{

    private TransactionAdapter recordAdapter = null;			//listview 适配器

    public static final int PAGE_SIZE = 10;						//每页显示1 0条数据
    private int pageNumber = 1;									//记录当前页

    /**
     * Holds the most recently parsed page only, not the whole list shown.
     */
    private List<Map<String, Object>>records = null;
    private boolean hasMore = true;								//是否能够分页请求
    /**
     * The adapter is cleared before the request is sent, so the list stays empty until page 1
     * arrives.
     */
    private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {

        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            pageNumber = 1;
            recordAdapter.clearData();
            ApiProviderFactory.create().getIntegralPageList(
                    null,
                    SharedPrefs.getInstance().getToken(),
                    PAGE_SIZE,
                    pageNumber,
                    recordCallback);
        }
    };
    private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {

        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // When no further page exists, the footer is closed and marked as having no more data,
            // and pageNumber is left unchanged.
            if (hasMore) {
                pageNumber++;
                ApiProviderFactory.create().getIntegralPageList(
                        null,
                        SharedPrefs.getInstance().getToken(),
                        PAGE_SIZE,
                        pageNumber,
                        recordCallback);
            } else {
                view.onFooterRefreshComplete();
                view.onNoMoreData();
                ToastUtil.getInstance().showMessage(PeanutRecordActivity.this, StringResources.getInstance().getString(R.string.str_no_more_data));
            }
        }
    };

    private HttpCallback recordCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            PullToRefreshView pullToRefreshView =
                    (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            if (pageNumber > 1) {
                pageNumber--; // 加载失败，回退页码以便重试同一页
            }
            // Falls back to the exception's string form when it carries no message.
            ToastUtil.getInstance().showMessage(mContext, e.getMessage() != null ? e.getMessage() : e.toString());
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (0 == httpMessage.getCode()) {
                de.greenrobot.event.EventBus.getDefault().
						post(new MyPageEvent(MyPageEvent.PEANUT_RECORD_LIST, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        super.onEventMainThread(event);
        if (event.getKey().equals(MyPageEvent.PEANUT_RECORD_LIST)) {
            records = JsonUtil.parseMapList((String) event.getValue());
            // Records are ordered by their "opDt" strings, newest first, using plain string
            // comparison; that order is chronological only when every date has the same
            // fixed-width format.
            Collections.sort(records, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                    String lhsDate = MapUtil.getString(lhs, "opDt");
                    String rhsDate = MapUtil.getString(rhs, "opDt");
                    return rhsDate.compareTo(lhsDate);
                }
            });
            showRecords();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PullToRefreshView pullToRefreshView =
                (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
        ListView listView = (ListView) mViewHelper.getView(R.id.listView);
        
        pullToRefreshView.setEnablePullToRefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);

        recordAdapter = new TransactionAdapter(this);
        listView.setAdapter(recordAdapter);

        setToolbarTitle(getString(R.string.peanut_record));

        // Requests the first page as soon as the views are wired.
        ApiProviderFactory.create().getIntegralPageList(
                null,
                SharedPrefs.getInstance().getToken(),
                PAGE_SIZE,
                pageNumber,
                recordCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_integral_page_list;
    }

    private void showRecords(){
        PullToRefreshView pullToRefreshView =
                (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);

        // Measured before this page is added, so it tells whether the list was already empty.
        boolean isFirstEmpty = recordAdapter.getCount() == 0;
        if (records != null && records.size() > 0) {
            // Only a full page means more may follow.
            hasMore = records.size() >= PAGE_SIZE;
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            recordAdapter.addData(records);
            pullToRefreshView.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            ToastUtil.getInstance().showMessage(this,
                    this.getResources().getString(R.string.str_no_more_data));
            // An empty page on an empty list hides the pull view, while a list that already has
            // rows stays visible; for example a refresh that returns nothing finds the adapter
            // cleared by the header listener, so the view is hidden.
            if (isFirstEmpty) {
                pullToRefreshView.setVisibility(View.INVISIBLE);
            } else {
                pullToRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public static void start(Context context) {
        // Users who are not logged in are sent to login instead of this screen.
        if (CommonUtils.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, PeanutRecordActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivity.show(context);
        }
    }
}
