package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for SwipeToLoadLayout (com.aspsine:swipetoloadlayout): not the real library. Only the
 * members the app calls.
 * <p>
 * Holds three children found by their ids: swipe_refresh_header above, swipe_target (the list)
 * and swipe_load_more_footer below; the header and the footer move with the target. Pulling the
 * target down further than the header is high and letting go refreshes; pulling it up further
 * than the footer is high, when the target cannot scroll further down, loads more.
 * setRefreshing(true) / setLoadingMore(true) start the same from code, on the next main-thread
 * turn, so a listener set just after the call is still called. While it refreshes or loads, the
 * header or footer stays shown; setRefreshing(false) / setLoadingMore(false) finish, and the
 * header or footer hides COMPLETE_DELAY ms later. Positions change at once: there is no sliding
 * animation as in the real widget.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_REFRESH_RETURNING = 3;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = -1;
    private static final int STATUS_LOADING_MORE = -2;
    private static final int STATUS_LOAD_MORE_RETURNING = -3;

    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    /** How long a finished header or footer stays shown (ms). */
    private static final long COMPLETE_DELAY = 300;

    private View mHeaderView;
    private View mTargetView;
    private View mFooterView;
    /** The header and footer as trigger views, or null when they are plain views. */
    private SwipeRefreshHeaderLayout mHeader;
    private SwipeLoadMoreFooterLayout mFooter;

    private final int mTouchSlop;
    /** Positive: refresh side (header), negative: load-more side (footer). */
    private int mStatus = STATUS_DEFAULT;
    /** How far the target is moved down (positive, header shown) or up (negative, footer shown). */
    private int mOffset;
    private boolean mDragging;
    private float mDownY;
    private float mDragStartY;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final Runnable mStartRefreshing = new Runnable() {
        @Override
        public void run() {
            startRefreshing();
        }
    };

    private final Runnable mStartLoadingMore = new Runnable() {
        @Override
        public void run() {
            startLoadingMore();
        }
    };

    private final Runnable mReset = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** false: pulling down no longer refreshes and setRefreshing(true) does nothing. */
    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    /** false: pulling up no longer loads more and setLoadingMore(true) does nothing. */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * true: shows the header and starts a refresh (header onRefresh(), then the OnRefreshListener) unless
     * a refresh or load is already going on. false: ends the current refresh (header onComplete(), then
     * onReset() when hidden).
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!mRefreshEnabled || mHeaderView == null) {
                return;
            }
            finishReturning();
            if (mStatus == STATUS_DEFAULT) {
                mStatus = STATUS_SWIPING_TO_REFRESH;
                if (mHeader != null) {
                    mHeader.onPrepare();
                }
                moveTo(restingOffset(), false, true);
                post(mStartRefreshing);
            }
        } else if (mStatus == STATUS_SWIPING_TO_REFRESH && !mDragging) {
            // Ended before the posted start ran: no refresh.
            removeCallbacks(mStartRefreshing);
            reset();
        } else if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_REFRESH_RETURNING;
            if (mHeader != null) {
                mHeader.onComplete();
            }
            postDelayed(mReset, COMPLETE_DELAY);
        }
    }

    /**
     * true: shows the footer and starts loading more (footer onLoadMore(), then the OnLoadMoreListener)
     * unless a refresh or load is already going on. false: ends the current load (footer onComplete(),
     * then onReset() when hidden).
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!mLoadMoreEnabled || mFooterView == null) {
                return;
            }
            finishReturning();
            if (mStatus == STATUS_DEFAULT) {
                mStatus = STATUS_SWIPING_TO_LOAD_MORE;
                if (mFooter != null) {
                    mFooter.onPrepare();
                }
                moveTo(restingOffset(), false, true);
                post(mStartLoadingMore);
            }
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE && !mDragging) {
            removeCallbacks(mStartLoadingMore);
            reset();
        } else if (mStatus == STATUS_LOADING_MORE) {
            mStatus = STATUS_LOAD_MORE_RETURNING;
            if (mFooter != null) {
                mFooter.onComplete();
            }
            postDelayed(mReset, COMPLETE_DELAY);
        }
    }

    private void startRefreshing() {
        mStatus = STATUS_REFRESHING;
        moveTo(restingOffset(), false, true);
        if (mHeader != null) {
            mHeader.onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void startLoadingMore() {
        mStatus = STATUS_LOADING_MORE;
        moveTo(restingOffset(), false, true);
        if (mFooter != null) {
            mFooter.onLoadMore();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /** A finished header or footer still waiting to hide is hidden now. */
    private void finishReturning() {
        if (mStatus == STATUS_REFRESH_RETURNING || mStatus == STATUS_LOAD_MORE_RETURNING) {
            removeCallbacks(mReset);
            reset();
        }
    }

    /** Back to rest: the header or footer that was shown is hidden and told onReset(). */
    private void reset() {
        boolean refreshSide = mStatus > 0;
        boolean complete = mStatus == STATUS_REFRESH_RETURNING || mStatus == STATUS_LOAD_MORE_RETURNING;
        mStatus = STATUS_DEFAULT;
        mOffset = 0;
        layoutChildren();
        if (refreshSide && mHeader != null) {
            mHeader.onMove(0, complete, true);
            mHeader.onReset();
        } else if (!refreshSide && mFooter != null) {
            mFooter.onMove(0, complete, true);
            mFooter.onReset();
        }
    }

    /** Moves the target and tells the header (refresh side) or footer (load-more side). */
    private void moveTo(int offset, boolean isComplete, boolean automatic) {
        mOffset = offset;
        layoutChildren();
        if (mStatus > 0 && mHeader != null) {
            mHeader.onMove(offset, isComplete, automatic);
        } else if (mStatus < 0 && mFooter != null) {
            mFooter.onMove(offset, isComplete, automatic);
        }
    }

    /** Where the target rests in the current status. */
    private int restingOffset() {
        if (mStatus > 0) {
            return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        } else if (mStatus < 0) {
            return mFooterView == null ? 0 : -mFooterView.getMeasuredHeight();
        }
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = findChild("swipe_refresh_header");
        mTargetView = findChild("swipe_target");
        mFooterView = findChild("swipe_load_more_footer");
        mHeader = mHeaderView instanceof SwipeRefreshHeaderLayout ? (SwipeRefreshHeaderLayout) mHeaderView : null;
        mFooter = mFooterView instanceof SwipeLoadMoreFooterLayout ? (SwipeLoadMoreFooterLayout) mFooterView : null;
    }

    /** The stand-in has no R of its own, so the ids are looked up by name in the app's package. */
    private View findChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTargetView != null) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            mTargetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mFooterView != null) {
            measureChild(mFooterView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!mDragging) {
            mOffset = restingOffset();
        }
        layoutChildren();
    }

    /** The header sits right above the target, the footer right below it. */
    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mTargetView != null) {
            mTargetView.layout(left, top, left + mTargetView.getMeasuredWidth(), top + height);
        }
        if (mFooterView != null) {
            mFooterView.layout(left, top + height, left + mFooterView.getMeasuredWidth(),
                    top + height + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(ev.getY());
                }
                if (mDragging) {
                    int offset = (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
                    moveTo(mStatus > 0 ? Math.max(0, offset) : Math.min(0, offset), false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** A drag starts at rest when the finger has moved past the touch slop in a pullable way. */
    private void startDragIfPulled(float y) {
        float dy = y - mDownY;
        if (mDragging || mStatus != STATUS_DEFAULT || Math.abs(dy) <= mTouchSlop || mTargetView == null) {
            return;
        }
        if (dy > 0 && mRefreshEnabled && mHeaderView != null && !mTargetView.canScrollVertically(-1)) {
            mStatus = STATUS_SWIPING_TO_REFRESH;
            if (mHeader != null) {
                mHeader.onPrepare();
            }
        } else if (dy < 0 && mLoadMoreEnabled && mFooterView != null && !mTargetView.canScrollVertically(1)) {
            mStatus = STATUS_SWIPING_TO_LOAD_MORE;
            if (mFooter != null) {
                mFooter.onPrepare();
            }
        } else {
            return;
        }
        mDragging = true;
        mDragStartY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /** Let go: far enough starts the refresh or load (trigger onRelease() first), else back to rest. */
    private void release() {
        if (mStatus == STATUS_SWIPING_TO_REFRESH && mOffset >= mHeaderView.getMeasuredHeight()) {
            if (mHeader != null) {
                mHeader.onRelease();
            }
            startRefreshing();
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE && -mOffset >= mFooterView.getMeasuredHeight()) {
            if (mFooter != null) {
                mFooter.onRelease();
            }
            startLoadingMore();
        } else {
            reset();
        }
    }
}
