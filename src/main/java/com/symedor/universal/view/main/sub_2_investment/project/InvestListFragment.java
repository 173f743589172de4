/*
 * Shows one category of investment projects as a paged list with pull-to-refresh and load-more.
 * onRefresh and onLoadMore call getRegularCategoryPageList for the current page. The HTTP callback
 * touches no views: it posts a UuidConstants event under busEventKey. onEventMainThread accepts
 * only that key, parses resultList from the JSON and passes it to showProjects. isRefresh decides
 * whether a result replaces the list or extends it. pageNumber tracks the last requested page, and
 * hasMore, set when a page comes back full, gates further loads.
 */
package com.symedor.universal.view.main.sub_2_investment.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSONArray;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.ProjectDetailAdapter;
import com.symedor.universal.model.ProjectDetailReturn;
import com.symedor.universal.mywidget.swipe_refresh_loadmore.LoadMoreScrollListener;
import com.symedor.universal.provider.ApiProviderFactory;
import com.symedor.universal.util.ProjectBaseFragment;
import com.symedor.universal.util.UuidConstants;
import com.symedor.util.android.util.JsonUtil;
import com.symedor.util.android.util.ToastUtil;
import com.symedor.util.android.util.http.common.HttpMessage;
import com.symedor.util.android.util.http.okhttp.callback.HttpCallback;
import com.symedor.util.java.collection.MapUtil;
import com.symedor.util.project.session.KeyValue;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class InvestListFragment extends ProjectBaseFragment
        implements AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    private ProjectDetailAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    /**
     * A page of exactly this many items is taken to mean another page may follow.
     */
    public static final int PAGE_SIZE = 10;
    private static final String ARG_PROJECT_CATEGORY = "project_category";
    private int pageNumber = 1;
    private boolean hasMore;
    private boolean isRefresh = true;
    /**
     * Replaced in onViewCreated by the tab position plus one.
     */
    private int category = 1;
    /**
     * Built per instance and suffixed with the category in onViewCreated. Each tab's fragment
     * therefore reacts only to its own responses, for example the name followed by
     * "bus_project_data2" for the second tab.
     */
    private String busEventKey = this.getClass().getSimpleName() + "bus_project_data";

    public static InvestListFragment newInstance(int category) {
        InvestListFragment fragment = new InvestListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PROJECT_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onEventMainThread(KeyValue bus) {
        super.onEventMainThread(bus);
        // Other fragments' and screens' events pass through to the superclass only.
        if (bus.getKey().equals(busEventKey)) {
            String data = (String) bus.getValue();
            // The error path and non-zero response codes post the key with no data argument.
            // showProjects(null) then shows the empty view on refresh, or a no-more-data toast on
            // load-more.
            if (TextUtils.isEmpty(data)) {
                showProjects(null);
            }
            Map<String, Object> map = JsonUtil.parseMap(data);
            String projectsString = MapUtil.getString(map, "resultList");
            // Converts the resultList JSON array into typed project rows.
            List<ProjectDetailReturn> projects = JSONArray.parseArray(projectsString, ProjectDetailReturn.class);
            showProjects(projects);
        }
    }

    /**
     * Results travel through EventBus, so view updates happen in onEventMainThread rather than in
     * the HTTP callback.
     */
    private HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            // A failed load-more gives its page back, so the next pull asks for it again.
            if (!isRefresh) {
                pageNumber--;
            }
            EventBus.getDefault().post(new UuidConstants(busEventKey));
        }

        @Override
        public void onResponse(HttpMessage httpMessage) {
            // Code 0 marks success, and only then is the response data forwarded.
            if (httpMessage.getCode() == 0) {
                EventBus.getDefault().post(new UuidConstants(busEventKey, httpMessage.getData()));
            } else {
                EventBus.getDefault().post(new UuidConstants(busEventKey));
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invest_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tab position 0 requests category 1 and position 1 requests category 2. This must run
        // before initViews and before any request, since both the request and the event key use
        // it.
        category = getArguments().getInt(ARG_PROJECT_CATEGORY) + 1;
        busEventKey = busEventKey + category;
        initViews();
    }

    private void initViews() {
        swipeLayout = (SwipeToLoadLayout) mViewHelper.findView(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        adapter = new ProjectDetailAdapter(getActivity(), R.layout.item_invest_list);
        ListView listView = (ListView) mViewHelper.findView(R.id.swipe_target);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener());
        listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tween_enter));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the refreshing state is set here. Requests are sent from onRefresh and onLoadMore.
        swipeLayout.setRefreshing(true);
    }

    private void showProjects(List<ProjectDetailReturn> projects) {
        // Both spinners stop for every outcome, success or empty.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        ViewAnimator animator = (ViewAnimator) mViewHelper.findView(R.id.vam_project);
        // The empty view (child 1) appears only on refresh. On load-more the existing rows stay
        // visible and a toast is shown instead.
        if (projects == null || projects.size() == 0) {
            if (isRefresh) {
                animator.setDisplayedChild(1);
            } else {
                ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
                swipeLayout.setLoadingMore(false);
            }
        } else {
            animator.setDisplayedChild(0);
            if (isRefresh) {
                adapter.setData(projects);
            } else {
                // The load-more path uses the two-argument setData with false. The refresh path
                // uses the single-argument form.
                adapter.setData(projects, false);
            }
            // For example, 10 items sets hasMore to true and 7 sets it to false. An empty page
            // leaves hasMore as it was.
            if (projects.size() == PAGE_SIZE) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProjectDetailActivity.start(mContext, adapter.getItem((int) id).getProjectId());
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 in replace mode, so any later load-more continues from page 2.
        pageNumber = 1;
        isRefresh = true;
        ApiProviderFactory.create().getRegularCategoryPageList(null, category, PAGE_SIZE, pageNumber, requestCallback);
    }

    @Override
    public void onLoadMore() {
        // After a short page no request is sent. The spinner is stopped by hand because no
        // response will arrive to stop it.
        if (!hasMore) {
            ToastUtil.getInstance().showMessage(mContext, getString(R.string.str_no_more_data));
            swipeLayout.setLoadingMore(false);
        } else {
            isRefresh = false;
            // pageNumber advances before the request; onRefresh resets it to 1 and a failed
            // request steps it back.
            ApiProviderFactory.create().getRegularCategoryPageList(mContext, category, PAGE_SIZE,
                    ++pageNumber, requestCallback);
        }
    }
}
