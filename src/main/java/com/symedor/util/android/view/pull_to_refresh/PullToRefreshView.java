/*
 * Builds a vertical container where dragging a hidden header down starts a refresh and dragging
 * the content up reveals a footer and starts loading more. The constructor adds the header with a
 * negative top margin. onFinishInflate adds the footer after the inflated content, so the footer
 * fields exist only after inflation. onInterceptTouchEvent takes over a drag once
 * isRefreshViewScroll finds the content at an edge. onTouchEvent then moves the header's top
 * margin, which shifts the content and footer with it, and on release calls a listener. The two
 * refreshing flags block new pulls until the complete methods are called.
 */
package com.symedor.util.android.view.pull_to_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symedor.util.R;

/**
 * 下拉刷新、上拉加载更多容器
 * <p/>
 * 布局中放入一个AdapterView(ListView、GridView)或ScrollView作为内容。头部和尾部在代码中创建：
 * 头部在内容之上，用负的topMargin藏起；尾部在内容之下，位于本View的高度之外。
 * 拉动时改变头部的topMargin：变大露出头部，变小把内容上移、露出尾部。
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * 头部、尾部的高度(dp)
     */
    private static final int BAR_HEIGHT_DP = 60;
    /**
     * 拉动距离与手指移动距离之比
     */
    private static final float PULL_RATIO = 0.5f;

    /**
     * Which edge the current drag pulls. isRefreshViewScroll sets it, onTouchEvent and
     * changeHeaderTopMargin read it, and every up or cancel resets it to PULL_NONE.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /**
     * Bar height in pixels: the hidden-header margin is -barHeight and the fully shown footer sits
     * at margin -2 * barHeight.
     */
    private final int barHeight;
    /**
     * Minimum finger travel before a move counts as a pull, so taps and jitter still reach the
     * content.
     */
    private final int touchSlop;

    /**
     * Only the header's top margin is ever changed; that one value positions header, content and
     * footer together.
     */
    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * 内容：AdapterView或ScrollView之一
     */
    private AdapterView<?> adapterView;
    /**
     * Used only when no AdapterView child exists; if both are present, the AdapterView decides the
     * edge checks.
     */
    private ScrollView scrollView;

    /**
     * Set on ACTION_DOWN and advanced only after a pull move, so before a pull starts the delta is
     * measured from the down point until it passes touchSlop.
     */
    private int lastMotionY;
    private int pullState = PULL_NONE;
    /**
     * While either flag is set, no new pull can start, and each complete method leaves the margin
     * alone if the other flag is still set.
     */
    private boolean headerRefreshing = false;
    private boolean footerRefreshing = false;
    private boolean enablePullToRefresh = true;
    private boolean enablePullLoadMore = true;
    /**
     * 没有更多数据：尾部仍可拉出显示提示，但松开不再回调加载
     */
    private boolean noMoreData = false;

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts dp to pixels rounded to nearest: density 2.0 gives (int)(120 + 0.5) = 120,
        // density 2.625 gives (int)(157.5 + 0.5) = 158.
        barHeight = (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Inserted at index 0 so that inflated children, added later, come after it; a topMargin
        // of -barHeight puts it wholly above the view.
        headerView = createBar(context, R.string.pull_to_refresh_pull_label);
        // createBar adds the progress bar first and the text second, so indices 0 and 1 are fixed.
        headerProgress = (ProgressBar) headerView.getChildAt(0);
        headerText = (TextView) headerView.getChildAt(1);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        params.topMargin = -barHeight;
        addView(headerView, 0, params);
    }

    /**
     * 布局中的内容已加入：在其后加入尾部，并找出内容
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Appended after all inflated children, so the footer lies below the content and shows
        // only when the header margin drops below -barHeight.
        LinearLayout footerView = createBar(getContext(), R.string.pull_to_refresh_footer_pull_label);
        footerProgress = (ProgressBar) footerView.getChildAt(0);
        footerText = (TextView) footerView.getChildAt(1);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        // The scan also meets the header and footer, which match neither type; with several
        // matching children the last of each type wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView) {
                adapterView = (AdapterView<?>) child;
            } else if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
            }
        }
    }

    /**
     * 头部、尾部：居中的进度圈（刷新时显示）和状态文字
     */
    private LinearLayout createBar(Context context, int textId) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // GONE also frees its space, so the text stays centred on its own until refreshing.
        progress.setVisibility(GONE);
        bar.addView(progress);
        TextView text = new TextView(context);
        // One sixth of the bar height separates text from spinner, e.g. 20 px when barHeight is
        // 120.
        text.setPadding(barHeight / 6, 0, 0, 0);
        text.setText(textId);
        bar.addView(text);
        return bar;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Needed here because once a child consumes the DOWN, onTouchEvent never sees it.
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 内容已到顶(或到底)且继续往外拉时，接管这次拖动
                if (isRefreshViewScroll(y - lastMotionY)) {
                    // Intercepting cancels the child and routes later moves to onTouchEvent, with
                    // lastMotionY still at the down point.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - lastMotionY;
                // A move that is not yet a pull leaves lastMotionY unchanged, so the distance from
                // the down point keeps growing until it passes touchSlop at an edge.
                if (pullState == PULL_NONE && !isRefreshViewScroll(deltaY)) {
                    break;
                }
                if (pullState == PULL_DOWN) {
                    int topMargin = changeHeaderTopMargin(deltaY);
                    // Shows the release label from margin 0, the same test ACTION_UP uses to start
                    // a refresh.
                    headerText.setText(topMargin >= 0
                            ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
                } else {
                    // pullState is PULL_UP here, set earlier in the gesture or by the
                    // isRefreshViewScroll call above.
                    int topMargin = changeHeaderTopMargin(deltaY);
                    if (noMoreData) {
                        footerText.setText(R.string.pull_to_refresh_footer_no_more_label);
                    } else {
                        // The footer is fully out at margin -2 * barHeight; with barHeight 120 the
                        // label changes at -240.
                        footerText.setText(-topMargin >= 2 * barHeight
                                ? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
                    }
                }
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before pullState is reset, which happens on every up or cancel, pull or
                // not.
                int topMargin = getHeaderTopMargin();
                if (pullState == PULL_DOWN) {
                    // 头部全部拉出才刷新，否则收回
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        onHeaderRefreshComplete();
                    }
                } else if (pullState == PULL_UP) {
                    // With noMoreData the footer can still be dragged out but always snaps back
                    // without loading.
                    if (-topMargin >= 2 * barHeight && !noMoreData) {
                        footerRefreshing();
                    } else {
                        onFooterRefreshComplete();
                    }
                }
                pullState = PULL_NONE;
                break;
            default:
                break;
        }
        // Always consuming keeps every later event of a gesture this view has taken.
        return true;
    }

    /**
     * 判断这次移动是否由本View拉动头部或尾部，是则记下拉动方向
     *
     * @param deltaY 手指移动距离，正数向下
     */
    private boolean isRefreshViewScroll(int deltaY) {
        // Checked first so no pull starts during a refresh or load; Math.abs applies the slop in
        // both directions.
        if (headerRefreshing || footerRefreshing || Math.abs(deltaY) < touchSlop) {
            return false;
        }
        if (deltaY > 0 && enablePullToRefresh && isContentAtTop()) {
            pullState = PULL_DOWN;
            return true;
        }
        // With no content child both edge checks are false, so no pull can start.
        if (deltaY < 0 && enablePullLoadMore && isContentAtBottom()) {
            pullState = PULL_UP;
            return true;
        }
        return false;
    }

    private boolean isContentAtTop() {
        if (adapterView != null) {
            View first = adapterView.getChildAt(0);
            // 空列表也可下拉刷新
            return first == null || (adapterView.getFirstVisiblePosition() == 0
                    && first.getTop() >= adapterView.getPaddingTop());
        }
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private boolean isContentAtBottom() {
        if (adapterView != null) {
            // On an empty list the index is -1 and getChildAt returns null, so an empty list can
            // be pulled down but not up.
            View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
            return last != null && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                    && last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
        }
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            // Example: content 1000 tall in a 600 view counts as bottom once scrollY reaches 400;
            // content shorter than the view is always at the bottom.
            return child != null && child.getHeight() <= scrollView.getHeight() + scrollView.getScrollY();
        }
        return false;
    }

    /**
     * 按手指移动改变头部的topMargin。下拉时不小于-barHeight(不露出尾部)，上拉时不大于-barHeight(不露出头部)
     *
     * @return 新的topMargin
     */
    private int changeHeaderTopMargin(int deltaY) {
        // Halves finger travel: deltaY 100 moves the margin 50, and the cast truncates toward
        // zero.
        int topMargin = getHeaderTopMargin() + (int) (deltaY * PULL_RATIO);
        if (pullState == PULL_DOWN) {
            // With barHeight 120 and margin -120, pulling down 300 gives -120 + 150 = 30: the
            // header is fully shown with a 30 px gap. Pulling back stops at -120.
            topMargin = Math.max(topMargin, -barHeight);
        } else {
            // No lower limit applies, so the content can be pushed up past the full footer.
            topMargin = Math.min(topMargin, -barHeight);
        }
        setHeaderTopMargin(topMargin);
        return topMargin;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        // setLayoutParams requests a new layout; changing the field alone would not move anything.
        headerView.setLayoutParams(params);
    }

    private void headerRefreshing() {
        headerRefreshing = true;
        // 重新加载第一页，之后可能又有更多数据
        resetFooterView();
        // Margin 0 keeps the header fully visible while refreshing.
        setHeaderTopMargin(0);
        headerProgress.setVisibility(VISIBLE);
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footerRefreshing = true;
        // Parks the content one bar height up so the whole footer stays visible while loading.
        setHeaderTopMargin(-2 * barHeight);
        footerProgress.setVisibility(VISIBLE);
        footerText.setText(R.string.pull_to_refresh_footer_loading_label);
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * 刷新结束，收起头部
     */
    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        headerProgress.setVisibility(GONE);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        // If a load is still running, the margin stays at the footer position.
        if (!footerRefreshing) {
            setHeaderTopMargin(-barHeight);
        }
    }

    /**
     * 同 {@link #onHeaderRefreshComplete()}
     */
    public void completeHeaderRefresh() {
        onHeaderRefreshComplete();
    }

    /**
     * 加载结束，收起尾部
     */
    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footerProgress.setVisibility(GONE);
        // Keeps the no-more-data label if onNoMoreData was called during the load.
        footerText.setText(noMoreData
                ? R.string.pull_to_refresh_footer_no_more_label : R.string.pull_to_refresh_footer_pull_label);
        if (!headerRefreshing) {
            setHeaderTopMargin(-barHeight);
        }
    }

    /**
     * 同 {@link #onFooterRefreshComplete()}
     */
    public void completeFooterRefresh() {
        onFooterRefreshComplete();
    }

    /**
     * 没有更多数据：尾部显示提示，上拉不再回调加载，直到下拉刷新或 {@link #resetFooterView()}
     */
    public void onNoMoreData() {
        // Cleared only by resetFooterView, which a header refresh also calls.
        noMoreData = true;
        footerText.setText(R.string.pull_to_refresh_footer_no_more_label);
    }

    /**
     * 同 {@link #onNoMoreData()}
     */
    public void showNoMoreData() {
        onNoMoreData();
    }

    /**
     * 数据已全部加载，同 {@link #onNoMoreData()}
     */
    public void onLoadMoreFinished() {
        onNoMoreData();
    }

    /**
     * 尾部回到初始状态，上拉又可加载
     */
    public void resetFooterView() {
        noMoreData = false;
        footerProgress.setVisibility(GONE);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
    }

    /**
     * 是否可下拉刷新
     */
    public void setEnablePullToRefresh(boolean enable) {
        enablePullToRefresh = enable;
    }

    /**
     * 是否可上拉加载更多
     */
    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        enablePullLoadMore = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }
}
