/*
 * Shows the user's transaction records in a pull-to-refresh list loaded page by page. onCreate
 * hides both the content and the empty views and requests page 1. The header pull clears the
 * adapter and starts over, and the footer pull requests the next page. dataCallback reposts a
 * successful body as EVENT_TRADE_RECORDS_LOADED; onEventMainThread parses and sorts that page
 * before showRecords adds it or, for an empty page, chooses between the no-more-data toast and the
 * empty layout. pageNumber is shared by the request paths and onError, which rolls it back.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.symedor.universal.R;
import com.symedor.universal.adapter.ChangeRecordAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.util.android.UserInfo;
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

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 交易记录
 */
public class TradeRecordActivity extends ProjectBaseActivity {

    private ChangeRecordAdapter recordAdapter = null;

    /**
     * Last page requested, from 1. It is reset by a header pull, bumped by a footer pull, and
     * stepped back by onError.
     */
    private int pageNumber = 1;
    /**
     * Set true by each footer pull and cleared by a header pull. showRecords shows the
     * no-more-data toast for an empty page only while it is true.
     */
    private boolean hasMore = false;

    /**
     * Holds only the latest page, not the accumulated list; it is replaced on every response.
     */
    private List<Map<String, Object>> records = null;

    public static final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title
        setToolbarTitle(R.string.btn_my_history);

        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.findView(R.id.tranPullToRefreshView);
        ListView lvTransaction = (ListView) mViewHelper.findView(R.id.lvTransactionRecord);
        pullToRefreshView.setEnablePullToRefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefresh);
        pullToRefreshView.setOnFooterRefreshListener(footerRefresh);
        // Both views stay hidden until the first response decides which one to show.
        mViewHelper.findView(R.id.rlContent).setVisibility(View.INVISIBLE);
        mViewHelper.findView(R.id.llNoRecord).setVisibility(View.INVISIBLE);

        recordAdapter = new ChangeRecordAdapter(this);
        lvTransaction.setAdapter(recordAdapter);

        // accessServer
        ApiProviderFactory.create().getTransactionRecords(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, pageNumber, dataCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_transaction;
    }

    @Override
    public void onEventMainThread(KeyValue keyValue) {
        super.onEventMainThread(keyValue);
        super.onEventMainThread(keyValue);
        if (keyValue.getKey().equals(MyPageEvent.EVENT_TRADE_RECORDS_LOADED)) {
            String data = (String) keyValue.getValue();
            records = JsonUtil.parseMapList(data);
            // Sorts only the page just received, in descending opDt string order (opDt2 compared
            // to opDt1). Pages already in the adapter are not sorted together with it.
            Collections.sort(records, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareRecords((Map) lhs, (Map) rhs);
                }

                public int compareRecords(Map<String, Object> box1, Map<String, Object> box2) {
                    String opDt1 = MapUtil.getString(box1, "opDt");
                    String opDt2 = MapUtil.getString(box2, "opDt");
                    return opDt2.compareTo(opDt1);
                }
            });
            mViewHelper.findView(R.id.rlContent).setVisibility(View.VISIBLE);
            mViewHelper.findView(R.id.llNoRecord).setVisibility(View.GONE);
            showRecords();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a tradeRecord statistics event on every resume, labelled with the address value
        // from UserInfo.
        StatService.onEvent(getApplicationContext(), "tradeRecord", UserInfo.getInstance().getAddress());
    }

    private void showRecords() {
        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.findView(R.id.tranPullToRefreshView);
        // Taken before this page is added, so on an empty page it tells whether anything was shown
        // before. For example, a header pull clears the adapter, and an empty first page then
        // shows llNoRecord.
        boolean isEmpty = recordAdapter.getCount() == 0;

        if (records != null && records.size() > 0) {
            hasMore = records.get(records.size() - 1) != null;

            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            recordAdapter.addData(records);
            // 有记录时显示列表
            pullToRefreshView.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            // hasMore is true after a footer pull, so an empty next page gives the toast; after a
            // header pull it is false, so no toast appears.
            if (hasMore) {
                ToastUtil.getInstance().showMessage(this, getResources().getString(R.string.str_no_more_data));
            }
            if (isEmpty) {
                // 显示无记录布局，隐藏列表
                pullToRefreshView.setVisibility(View.INVISIBLE);
                mViewHelper.findView(R.id.rlContent).setVisibility(View.GONE);
                mViewHelper.findView(R.id.llNoRecord).setVisibility(View.VISIBLE);
            } else {
                pullToRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 顶部刷新
    private OnHeaderRefreshListener headerRefresh = new OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            pageNumber = 1;
            // Clearing before the request makes showRecords see an empty adapter, so an empty
            // reply switches to the no-record layout.
            recordAdapter.clearData();
            hasMore = false;
            ApiProviderFactory.create().getTransactionRecords(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, pageNumber, dataCallback);
        }
    };

    // 底部加载
    private OnFooterRefreshListener footerRefresh = new OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            hasMore = true;
            if (hasMore) {
                // Pre-increment; onError steps it back if this page fails.
                ApiProviderFactory.create().getTransactionRecords(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, ++pageNumber, dataCallback);
            } else {
                view.onFooterRefreshComplete();
                view.onLoadMoreFinished();
                ToastUtil.getInstance().showMessage(TradeRecordActivity.this, StringResources.getInstance().getString(R.string.str_no_more_data));
            }
        }
    };

    private HttpCallback dataCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.findView(R.id.tranPullToRefreshView);
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            // Example: a failed page 3 sets pageNumber to 2, so the next footer pull asks for page
            // 3 again. At page 1 nothing changes.
            if (pageNumber > 1) {
                pageNumber--; // 加载失败，回退页码以便重试同一页
            }
            ToastUtil.getInstance().showMessage(mContext, e.getMessage() != null ? e.getMessage() : e.toString());
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            if (0 == httpMessage.getCode()) { //成功
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_TRADE_RECORDS_LOADED, httpMessage.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, httpMessage.getText());
            }

        }
    };


    /**
     * Launches the records screen without extras; onCreate loads the first page itself.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, TradeRecordActivity.class);
        context.startActivity(starter);
    }
}
