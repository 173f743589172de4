/*
 * Shows the system-notice category of messages (type "0") as a paged list with pull-down refresh
 * and pull-up load-more, and passes the unread count to a SystemUnreadListener. Requests go out
 * through ApiProviderFactory; each HttpCallback posts the raw data as a MyPageEvent with a SYSTEM
 * key on the default EventBus; onEventMainThread parses it and either fills the adapter through
 * showMessages or reports the count. The paging state in pageIndex, hasMoreData and isRefreshing
 * is written by the pull listeners and read when responses arrive. The adapter is built in
 * onViewCreated, and the listener must be set before the first unread-count event.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symedor.universal.R;
import com.symedor.universal.adapter.MessageAdapter;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.constants.UrlBuilder;
import com.symedor.universal.view.main.sub_2_investment.project.ProjectDetailActivity;
import com.symedor.universal.view.main.sub_3_my.event.MyPageEvent;
import com.symedor.universal.view.main.util.web_wechat.WebActivity;
import com.symedor.util.android.util.StringResources;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.android.view.pull_to_refresh.OnFooterRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.OnHeaderRefreshListener;
import com.symedor.util.android.view.pull_to_refresh.PullToRefreshView;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 信息-系统通知
 */
public class MessageListFragment2 extends ProjectBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Category code sent with each page request of this list.
     */
    private static final String MESSAGE_TYPE = "0";
    /**
     * Page size, and also the threshold for hasMoreData: only a page of exactly this many items
     * allows another load-more.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Called from the unread-count branch with no null check, so setUnreadListener has to run
     * first.
     */
    private SystemUnreadListener unreadListener;
    /**
     * Pages start at 1; a header refresh resets the number, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Updated only when a non-empty page arrives; an empty page leaves the last value.
     */
    private boolean hasMoreData = true;
    /**
     * Decides in showMessages whether a page replaces the items (true) or is appended (false). It
     * is true at start, so the first load replaces.
     */
    private boolean isRefreshing = true;
    /**
     * Stays null until onViewCreated; the read-all and item-click paths use it directly.
     */
    private MessageAdapter adapter = null;

    public void setUnreadListener(SystemUnreadListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    public interface SystemUnreadListener {
        void updateSystemUnreadCount(int unreadCount);
    }

    /**
     * Refresh reloads page 1 and, alongside it, asks for the statistics again so the unread count
     * matches.
     */
    private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            isRefreshing = true;
            pageIndex = 1;
            ApiProviderFactory.create().getMessagePageList(
                    null,
                    SharedPrefs.getInstance().getToken(),
                    MESSAGE_TYPE,
                    PAGE_SIZE,
                    pageIndex,
                    listCallback);
            ApiProviderFactory.create().getMessageStatistic(null, SharedPrefs.getInstance().getToken(), unreadCallback);
        }
    };

    /**
     * Load-more sends a request only while hasMoreData is true. When there is nothing more, no
     * callback will close the footer, so it is closed and reset here and a toast is shown.
     */
    private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            isRefreshing = false;
            if (hasMoreData) {
                // ++pageIndex both advances the stored page and sends it: after page 1, this asks
                // for page 2. A failure brings it back to 1 through onListRequestFailed.
                ApiProviderFactory.create().getMessagePageList(
                        null,
                        SharedPrefs.getInstance().getToken(),
                        MESSAGE_TYPE,
                        PAGE_SIZE,
                        ++pageIndex,
                        listCallback);
            } else {
                view.onFooterRefreshComplete();
                view.resetFooterView();
                ToastUtil.getInstance().showMessage(mContext, StringResources.getInstance().getString(R.string.str_no_more_data));
            }
        }
    };

    /**
     * On code 0 the page data is posted as EVENT_SYSTEM_MESSAGES_LOADED for the main-thread
     * handler. Otherwise the server text is shown, and, as on a transport error,
     * onListRequestFailed closes the indicators.
     */
    private HttpCallback listCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            onListRequestFailed();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_SYSTEM_MESSAGES_LOADED, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
                onListRequestFailed();
            }
        }
    };

    /**
     * On success, EVENT_SYSTEM_MESSAGES_READ leads to a fresh unread count request.
     */
    private HttpCallback readCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            // Only code 0 leads on to the unread-count refresh; on failure the item keeps the read
            // status set locally.
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_SYSTEM_MESSAGES_READ, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Posts the statistics data as EVENT_SYSTEM_UNREAD_COUNT on code 0; non-zero codes only show
     * the server text.
     */
    private HttpCallback unreadCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(HttpMessage message) {
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.EVENT_SYSTEM_UNREAD_COUNT, message.getData()));
            } else {
                ToastUtil.getInstance().showMessage(mContext, message.getText());
            }
        }
    };

    /**
     * Dispatches by event key after super.onEventMainThread: read-all, loaded page, read
     * confirmation and unread count. Any other key does nothing here.
     */
    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);

        // Every item not yet at status 2 is switched to 2 in the adapter data and its id is
        // collected, so the list shows everything as read before the server answers.
        if (event.getKey().equals(MyPageEvent.EVENT_READ_ALL_SYSTEM_MESSAGES)) {//全部已读
            List<Map<String, Object>> items = adapter.getItems();

            StringBuilder messageIds = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                Map<String, Object> entry = items.get(i);

                int status = MapUtil.getInt(entry, "status");
                if (status != 2) { // 未读
                    entry.put("status", 2);//更新本地状态
                    // The ids are joined with a trailing comma, so three unread ids 4, 9 and 11
                    // build "4,9,11,".
                    messageIds.append(MapUtil.getString(entry, "messageId") + ",");
                }
            }
            adapter.notifyDataSetChanged();

            String ids = messageIds.toString();
            if (!ids.isEmpty()) {
                // Removes the last comma, so "4,9,11," becomes "4,9,11". This runs only when at
                // least one id was collected, which keeps substring off an empty string.
                ids = ids.substring(0, ids.length() - 1);
                ApiProviderFactory.create().updateMessages(
                        null,
                        SharedPrefs.getInstance().getToken(),
                        ids,
                        readCallback);

                // The statistics are requested here and again after EVENT_SYSTEM_MESSAGES_READ, so
                // the count may be updated twice.
                ApiProviderFactory.create().getMessageStatistic(null, SharedPrefs.getInstance().getToken(), unreadCallback);
            } else {
                // No item was unread: no request is sent, only a toast.
                ToastUtil.getInstance().showMessage(mContext, getString(R.string.user_user_read_message));
            }
        } else if (event.getKey().equals(MyPageEvent.EVENT_SYSTEM_MESSAGES_LOADED)) {
            // The response data is a JSON object whose "resultList" holds the rows, and each row
            // is parsed into a map for the adapter.
            List<Map<String, Object>> messageList = JsonUtil.parseMapList(MapUtil.getString(JsonUtil.parseMap((String) event.getValue()), "resultList"));
            showMessages(messageList);
        } else if (event.getKey().equals(MyPageEvent.EVENT_SYSTEM_MESSAGES_READ)) {
            ApiProviderFactory.create().getMessageStatistic(null, SharedPrefs.getInstance().getToken(), unreadCallback);
        } else if (event.getKey().equals(MyPageEvent.EVENT_SYSTEM_UNREAD_COUNT)) {
            // The system count is taken from "unreadCount" inside the "system" object of the
            // statistics response.
            Map<String, Object> data = JsonUtil.parseMap(MapUtil.getString(JsonUtil.parseMap((String) event.getValue()), "system"));
            unreadListener.updateSystemUnreadCount(MapUtil.getInt(data, "unreadCount"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mViewHelper.getRootView();
    }

    /**
     * Wires the pull listeners, builds the adapter and list, then starts the first page request;
     * the adapter has to exist before any response event is handled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
        pullToRefreshView.setEnablePullToRefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);

        adapter = new MessageAdapter(getActivity());
        ListView listView = (ListView) mViewHelper.getView(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(MessageListFragment2.this);
        // First request, for page 1 with isRefreshing still true; it is the only one here that
        // passes mContext instead of null as the first argument.
        ApiProviderFactory
                .create()
                .getMessagePageList(
                        mContext,
                        SharedPrefs.getInstance().getToken(),
                        MESSAGE_TYPE,
                        PAGE_SIZE,
                        pageIndex,
                        listCallback);
    }

    /**
     * 显示请求到的消息，刷新时替换列表，加载更多时追加
     */
    private void showMessages(List<Map<String, Object>> messageList) {
        // Called for both kinds of page result, so both the header and footer indicators are
        // closed.
        final PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();

        boolean isEmpty = false;

        if (messageList != null && messageList.size() > 0) {
            pullToRefreshView.setVisibility(View.VISIBLE);
            // A full page of 20 sets the flag to true; 7 items set it to false and stop further
            // pull-up requests.
            hasMoreData = messageList.size() == PAGE_SIZE;

            // Refresh swaps in the new page; load-more hands it to updateItems to be added after
            // the existing rows.
            if (isRefreshing) {
                adapter.setItems(messageList);
            } else {
                adapter.updateItems(messageList);
            }
        } else {
            // The no-data view appears only if the adapter is empty; an empty load-more page after
            // earlier rows keeps the list shown.
            if (adapter.getCount() == 0) {
                isEmpty = true;
            }
            if (isEmpty) {
                pullToRefreshView.setVisibility(View.INVISIBLE);

                mViewHelper.setText(R.id.txt_name, StringResources.getInstance().getString(R.string.user_user_temporary_no_message));
                mViewHelper.getView(R.id.viewNoData).setVisibility(View.VISIBLE);
            } else {
                pullToRefreshView.setVisibility(View.VISIBLE);
                mViewHelper.getView(R.id.viewNoData).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Closes both indicators after a failed page request and steps back a load-more page.
     */
    private void onListRequestFailed() {
        // pageIndex moved forward only for load-more, so only then is it stepped back, and never
        // below page 1.
        if (!isRefreshing && pageIndex > 1) {
            pageIndex--;
        }
        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * A tap on a different row just selects it; tapping the selected row again deselects it and,
     * when isClick is 1, opens the target. An unread row is marked read on either tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> item = adapter.getEntry(position);

        int status = MapUtil.getInt(item, "status"); //已读 未读
        int targetType = MapUtil.getInt(item, "targetType");
        int isClick = MapUtil.getInt(item, "isClick");
        String target = MapUtil.getString(item, "target");
        String messageId = MapUtil.getString(item, "messageId");

        // Local status is set to 2 before the request, so the row shows as read immediately.
        if (status != 2) { // 未读
            item.put("status", 2);
            ApiProviderFactory.create().updateMessages(null, SharedPrefs.getInstance().getToken(), messageId, readCallback);
        }

        if (adapter.getSelectedPosition() == position) {
            adapter.setSelectedPosition(-1);

            // 可点击
            if (isClick == 1) {
                // targetType 1 opens a web page from the URL UrlBuilder builds; targetType 2 opens
                // a project screen. Other types only toggle the selection.
                if (targetType == 1) {
                    WebActivity.start( // 跳转Web页
                            mContext,
                            UrlBuilder.buildUrl(target, false, true),
                            getString(R.string.info_system_detail_message_title));
                } else if (targetType == 2) {

                    // The target is parsed as an int, so a non-numeric target throws
                    // NumberFormatException here.
                    int id_project = Integer.parseInt(target);
                    ProjectDetailActivity.start(mContext, id_project);
                }
            }
        } else {
            adapter.setSelectedPosition(position);
        }
        // Refreshes the rows for both the read status and the selection change.
        adapter.notifyDataSetChanged();
    }

}
