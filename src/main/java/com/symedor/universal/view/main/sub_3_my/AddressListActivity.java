/*
 * Lists the user's saved addresses page by page and lets the user pick one or open one for
 * editing. onResume and a pull-down both restart at page 1, and a pull-up asks for the next page
 * while hasMore allows it. Every request shares requestCallback, which on success posts the raw
 * data through EventBus under the ADDRESS_LIST key. onEventMainThread then merges that data into
 * addressList, and showAddressList hands the list to the adapter and recomputes hasMore. The extra
 * read into addressType selects one of two modes, choosing or managing, and that mode decides the
 * title, the menu and what a row tap does.
 */
package com.symedor.universal.view.main.sub_3_my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symedor.universal.R;
import com.symedor.universal.adapter.AddressAdapter;
import com.symedor.universal.provider.AccountProviderFactory;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.SessionState;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址列表
 */
public class AddressListActivity extends ProjectBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * A value of 1 means the caller wants an address chosen, and any other value means plain
     * address management; the default 0 applies when the extra is absent.
     */
    private int addressType = 0;
    private AddressAdapter addressAdapter;
    /**
     * This flag can only become true in choose mode, because only that mode inflates the edit
     * menu; while it is set, a row tap opens the editor instead of returning the address.
     */
    private boolean editMode;
    /**
     * 是否还有更多数据
     */
    private boolean hasMore = true;

    /**
     * 地址类型
     */
    private final static String addressTypeKey = "type_address";
    /**
     * 地址列表
     */
    private List<Map<String, Object>> addressList;
    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * 页面大小
     */
    public static final int PAGE_SIZE = 10;

    /**
     * A pull-down drops the merged list as well as the rows, so the next response replaces the
     * list instead of being merged into the old one.
     */
    private OnHeaderRefreshListener headerRefreshListener = new OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
            pageIndex = 1;
            addressList = null;
            addressAdapter.clear();
            AccountProviderFactory.create().getAddressPageList(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, pageIndex, requestCallback);

        }
    };

    private OnFooterRefreshListener footerRefreshListener = new OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
            // showAddressList recomputes hasMore after each page is shown. When it is false, no
            // request is sent and the footer spinner has to be stopped here.
            if (hasMore) {
                ++pageIndex;
                AccountProviderFactory.create().getAddressPageList(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, pageIndex, requestCallback);
            } else {
                pullToRefreshView.onFooterRefreshComplete();
                pullToRefreshView.onNoMoreData();
                ToastUtil.getInstance().showMessage(AddressListActivity.this, StringResources.getInstance().getString(R.string.str_no_more_data));
            }
        }
    };

    /**
     * Failed requests stop the refresh spinners, give back a load-more page, tell the user and
     * show the no-data view when nothing is listed.
     */
    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // Only load-more asks for a page above 1, and it advanced pageIndex before asking.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtil.getInstance().showMessage(AddressListActivity.this, e.getMessage() != null ? e.getMessage() : e.toString());
            PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            if (addressAdapter.getCount() == 0) {
                mViewHelper.getView(R.id.include_no_data).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResponse(HttpMessage message) {
            // A code of 0 sends the data on to onEventMainThread by way of the ADDRESS_LIST key;
            // any other code shows the no-data view and leaves the rows already listed in place.
            if (message.getCode() == 0) {
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.ADDRESS_LIST, message.getData()));
            } else {
                mViewHelper.getView(R.id.include_no_data).setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onEventMainThread(KeyValue event) {
        super.onEventMainThread(event);
        // After a reset, the first page becomes the list. Each later page appends only entries
        // that are not equal, as maps, to one already present, so a page that is fetched again
        // adds no duplicate rows.
        if (event.getKey().equals(MyPageEvent.ADDRESS_LIST)) {
            Map map = JsonUtil.parseMap((String) event.getValue());
            if (addressList == null) {
                addressList = JsonUtil.parseMapList(map.get("resultList").toString());
            } else {
                for (int i = 0; i < JsonUtil.parseMapList(map.get("resultList").toString()).size(); i++) {
                    if (!addressList.contains(JsonUtil.parseMapList(map.get("resultList").toString()).get(i))) {
                        addressList.add(JsonUtil.parseMapList(map.get("resultList").toString()).get(i));
                    }
                }
            }
            if (addressList.size() > 0) {
                mViewHelper.getView(R.id.include_no_data).setVisibility(View.GONE);
                showAddressList();
            } else {
                // An empty result hides the list area and shows only the no-data view.
                mViewHelper.getView(R.id.pullToRefreshView).setVisibility(View.GONE);
                mViewHelper.getView(R.id.include_no_data).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressType = getIntent().getIntExtra(addressTypeKey, 0);
        if (addressType == 1) {
            setToolbarTitle(getString(R.string.choose_address));
        } else {
            setToolbarTitle(getString(R.string.str_mail_address));
        }

        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
        ListView listView = (ListView) mViewHelper.getView(R.id.listView);
        pullToRefreshView.setEnablePullToRefresh(true);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
        addressAdapter = new AddressAdapter(AddressListActivity.this);
        // editMode is false at this point, so the adapter starts without highlighting.
        addressAdapter.setHighlighted(editMode);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(this);
        mViewHelper.getView(R.id.btn_add_address).setOnClickListener(this);
    }

    /**
     * The list is reloaded from page 1 every time the screen returns, so edits made on other
     * screens show up. A pause without a stop leaves pageIndex as it was, so it is reset here too.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        addressList = null;
        addressAdapter.clear();

        AccountProviderFactory.create().getAddressPageList(null, SharedPrefs.getInstance().getToken(), PAGE_SIZE, pageIndex, requestCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The edit/OK menu exists only in choose mode. In management mode a tap always opens the
        // editor.
        if (addressType == 1) {
            inflater.inflate(R.menu.menu_edit_ok2, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_ok:
                if (editMode) {
                    editMode = false;
                    item.setTitle(R.string.edit);
                } else {
                    editMode = true;
                    item.setTitle(R.string.str_ok);
                }
                addressAdapter.setHighlighted(editMode);
                addressAdapter.notifyDataSetChanged();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets paging when the screen stops; onResume sets page 1 again for the case of a pause
        // without a stop.
        pageIndex = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the shared SessionState flag back to enabled when this screen is destroyed.
        SessionState.getInstance().setEnabled(true);
    }

    private void showAddressList() {
        PullToRefreshView pullToRefreshView = (PullToRefreshView) mViewHelper.getView(R.id.pullToRefreshView);
        boolean empty = addressAdapter.getCount() == 0;
        // With nothing to show, only the spinners are stopped. The list area stays visible only if
        // the adapter still holds rows from earlier.
        if (addressList == null || addressList.size() <= 0) {
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            if (empty) {
                pullToRefreshView.setVisibility(View.INVISIBLE);
            } else {
                pullToRefreshView.setVisibility(View.VISIBLE);
            }
        } else {
            // A page counts as full when the merged size reaches pageIndex times PAGE_SIZE. For
            // example, on page 2 with 20 rows, 20 >= 20 gives true. With 15 rows, 15 >= 20 gives
            // false and load-more stops. If page 3 adds nothing to 20 rows, 20 >= 30 gives false.
            hasMore = addressList.size() >= pageIndex * PAGE_SIZE;
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            // The adapter gets the same list that onItemClick indexes, so a tapped position points
            // to the matching entry in addressList.
            addressAdapter.setItems(addressList);
            pullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:
                AddressAddActivity.launch(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into addressList, which is the list the
        // adapter shows.
        HashMap<String, Object> map = (HashMap<String, Object>) addressList.get(position);
        if (addressType == 1) {
            if (editMode) {
                AddressEditActivity.launch(AddressListActivity.this, map);
            } else {
                // In choose mode without editing, the tapped address is posted as ADDRESS_SELECTED
                // for any listening screen, and this screen closes.
                EventBus.getDefault().post(new MyPageEvent(MyPageEvent.ADDRESS_SELECTED, map));
                finish();
            }
        } else {
            AddressEditActivity.launch(AddressListActivity.this, map);
        }
    }


    /**
     * Initiate this activity
     *
     * @param addressType 当address type == 1 选择地址，否则就是通用管理地址
     */
    public static void start(Context context, int addressType) {
        Intent intent = new Intent();
        // The type is stored under addressTypeKey, which onCreate reads back.
        intent.putExtra(addressTypeKey, addressType);
        intent.setClass(context, AddressListActivity.class);
        context.startActivity(intent);
    }
}
