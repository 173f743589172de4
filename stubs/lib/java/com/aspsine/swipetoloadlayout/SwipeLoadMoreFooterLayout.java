package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for SwipeToLoadLayout's SwipeLoadMoreFooterLayout (com.aspsine:swipetoloadlayout): not
 * the real library. The base of a load-more footer: SwipeToLoadLayout calls these hooks, which do
 * nothing here, as the footer is pulled up, released, loads and goes back.
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context) {
        super(context);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loading more has started. */
    public void onLoadMore() {
    }

    /** A pull starts from the resting position. */
    public void onPrepare() {
    }

    /**
     * The footer moved -y pixels up from its resting position (y is negative). isComplete: it is
     * going back after a finished load; automatic: the layout moved it, not the finger.
     */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** Released far enough to load more. */
    public void onRelease() {
    }

    /** Loading has finished (setLoadingMore(false)). */
    public void onComplete() {
    }

    /** Back at the resting position. */
    public void onReset() {
    }
}
