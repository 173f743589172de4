/*
 * Lays its children side by side, one page-width apart, and scrolls itself so that one is shown at
 * a time. Touches pass through onInterceptTouchEvent and onTouchEvent, which share downX, downY,
 * lastMotionX and dragging. A drag scrolls directly, and the release picks a page for snapToPage.
 * snapToPage sets currentPage, calls onPageChanging and starts the Scroller; scrollRunnable then
 * advances it frame by frame and calls onPageChanged once it ends, guarded by pendingChange.
 * setCurrentPage skips the animation and calls both callbacks at once.
 */
package com.symedor.universal.framework.controls.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器
 * <p/>
 * 每个子View占一页，页宽为本View的宽度。左右滑动(或快速甩动)翻页，也可调用nextPage/previousPage/setCurrentPage。
 * 子View先收到触摸事件，横向拖动超过touchSlop后由本View接管。
 */
public class Pager extends ViewGroup {
    /**
     * 翻页动画时长(毫秒)
     */
    private static final int SNAP_DURATION = 300;

    /**
     * Holds the running snap animation; onLayout and onInterceptTouchEvent check isFinished to
     * tell whether a snap is in progress.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Created on the first touch event and recycled on up or cancel, so each gesture measures its
     * own velocity.
     */
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastMotionX;
    private boolean dragging = false;
    private int currentPage = 0;
    /**
     * 翻页动画结束时是否需回调onPageChanged
     */
    private boolean pendingChange = false;
    private PageChangeListener pageChangeListener;

    /**
     * 每帧推进翻页动画，结束时回调onPageChanged
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the animation has ended or been aborted; only
            // then may onPageChanged fire, and only if snapToPage flagged a page change.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (pendingChange) {
                pendingChange = false;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(currentPage);
                }
            }
        }
    };

    public Pager(Context context) {
        this(context, null);
    }

    public Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is forced to exactly this view's width. The height is the tallest child's,
        // e.g. children 200 and 300 tall give 300, limited by the parent's spec through
        // resolveSize.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans i*width to (i+1)*width, e.g. width 400 puts page 2 at 800 to 1200.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Re-aligns the scroll to currentPage after a layout, such as a width change, but not
        // while a snap or a drag owns the scroll position.
        if (scroller.isFinished() && !dragging) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true takes the gesture from the children; it becomes true on a down during a
        // snap, or once a move turns horizontal.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = e.getX();
                downY = e.getY();
                // 翻页动画中按下，直接接管
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfHorizontal(e);
                }
                break;
            default:
                // Up and cancel end any drag, so the next gesture starts fresh.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a snap where it is; pendingChange is kept, so the snap that
                // follows the release still reports onPageChanged when it ends.
                scroller.abortAnimation();
                removeCallbacks(scrollRunnable);
                downX = lastMotionX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfHorizontal(e);
                }
                if (dragging) {
                    float x = e.getX();
                    // Clamps to the first and last page: with width 400 and three children,
                    // scrollX stays within 0 to 800, so there is no overscroll.
                    int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
                    // Moving the finger left lowers x, so lastMotionX - x is positive and the
                    // content scrolls toward later pages.
                    int scrollX = (int) (getScrollX() + lastMotionX - x);
                    scrollTo(Math.max(0, Math.min(scrollX, maxScrollX)), 0);
                    lastMotionX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Math.max(1, ...) avoids dividing by zero before the first layout.
                int width = Math.max(1, getWidth());
                // 默认停在离得最近的一页；快速甩动则翻到相邻页
                int page = (getScrollX() + width / 2) / width;
                // Only a real up applies the fling; a positive velocity means the finger moved
                // right, giving the previous page. Example: at page 1, a quick right fling picks
                // page 0 even after a 50-pixel drag. A result of -1 at page 0 is clamped in
                // snapToPage.
                if (dragging && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    if (velocityX > minFlingVelocity) {
                        page = currentPage - 1;
                    } else if (velocityX < -minFlingVelocity) {
                        page = currentPage + 1;
                    }
                }
                // A plain tap with the pages aligned starts no snap; a drag, or a tap that stopped
                // a snap midway, settles onto page.
                if (dragging || getScrollX() != currentPage * getWidth()) {
                    snapToPage(page);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 横向移动超过touchSlop且多于纵向移动时开始拖动
     */
    private void startDragIfHorizontal(MotionEvent e) {
        float dx = Math.abs(e.getX() - downX);
        // Example with a touchSlop of 16: a move of 20 right and 5 down starts a drag, while 20
        // right and 30 down does not, leaving the touch to the children.
        if (dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
            dragging = true;
            lastMotionX = e.getX();
            if (getParent() != null) {
                // Stops a scrolling parent from taking over the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * 以动画翻到指定页
     */
    private void snapToPage(int page) {
        // Clamps to a valid page; with no children it yields 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // onPageChanging fires only when the target differs from the current page; snapping back
        // to the same page reports nothing new.
        if (page != currentPage) {
            currentPage = page;
            pendingChange = true;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanging(page);
            }
        }
        // dx is the target minus the current scroll, e.g. from scrollX 620 to page 2 at width 400
        // it scrolls +180 over SNAP_DURATION.
        scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, SNAP_DURATION);
        // Removing first keeps only one scrollRunnable posted.
        removeCallbacks(scrollRunnable);
        postOnAnimation(scrollRunnable);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 直接跳到指定页(无动画)，并回调监听器
     */
    public void setCurrentPage(int page) {
        scroller.abortAnimation();
        removeCallbacks(scrollRunnable);
        // Clears pendingChange so that an aborted snap's onPageChanged does not also fire; the
        // listener is called below instead, even when the page is unchanged.
        pendingChange = false;
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanging(currentPage);
            pageChangeListener.onPageChanged(currentPage);
        }
    }

    /**
     * 翻到下一页，已是最后一页时不动
     */
    public void nextPage() {
        if (currentPage < getChildCount() - 1) {
            snapToPage(currentPage + 1);
        }
    }

    /**
     * 翻到上一页，已是第一页时不动
     */
    public void previousPage() {
        if (currentPage > 0) {
            snapToPage(currentPage - 1);
        }
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }
}
