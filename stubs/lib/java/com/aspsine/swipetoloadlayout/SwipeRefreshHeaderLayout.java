package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for SwipeToLoadLayout's SwipeRefreshHeaderLayout (com.aspsine:swipetoloadlayout): not
 * the real library. The base of a refresh header: SwipeToLoadLayout calls these hooks, which do
 * nothing here, as the header is pulled, released, refreshes and goes back.
 */
public class SwipeRefreshHeaderLayout extends FrameLayout {

    public SwipeRefreshHeaderLayout(Context context) {
        super(context);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The refresh has started. */
    public void onRefresh() {
    }

    /** A pull starts from the resting position. */
    public void onPrepare() {
    }

    /**
     * The header moved to y pixels below its resting position. isComplete: it is going back after
     * a finished refresh; automatic: the layout moved it, not the finger.
     */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** Released far enough to refresh. */
    public void onRelease() {
    }

    /** The refresh has finished (setRefreshing(false)). */
    public void onComplete() {
    }

    /** Back at the resting position. */
    public void onReset() {
    }
}
