/*
 * Feeds synthetic finger drags to a PullToRefreshView that holds a three-item ListView inside a
 * Robolectric activity, and counts how often its header and footer listeners fire. setUp builds
 * the view, adds the list, calls onFinishInflate by hand and attaches both counting listeners
 * before showing the view. Each test then drags and checks the counts around the refresh-complete,
 * no-more-data and reset calls it makes. JUnit builds a new instance for every test, so
 * headerCalls and footerCalls start at zero each time.
 */
package com.symedor.util.android.view.pull_to_refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symedor.util.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
    private PullToRefreshView view;
    private int headerCalls;
    private int footerCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshView(activity);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        view.onFinishInflate(); // as after inflating a layout
        view.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView v) {
                headerCalls++;
            }
        });
        view.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView v) {
                footerCalls++;
            }
        });
        activity.setContentView(view);
        // Runs the main looper's queued work so the view is measured and laid out before any drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag from y1 to y2 (the short list fits, so it is both at its top and its end). */
    private void drag(int y1, int y2) {
        // All four events share downTime t, so they form one gesture; the first move goes 30 px in
        // the drag's direction before the jump to y2.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y1 + (y2 > y1 ? 30 : -30), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y2, 0));
        // Lets anything the view posted on release run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesOnceUntilComplete() {
        drag(100, 400);
        assertEquals(1, headerCalls);
        // A second full pull while the first refresh is still open must not call the listener
        // again.
        drag(100, 400); // still refreshing
        assertEquals(1, headerCalls);
        view.onHeaderRefreshComplete();
        drag(100, 400);
        assertEquals(2, headerCalls);
        // 20 px of finger travel is expected not to be enough to refresh.
        drag(100, 120); // too short: springs back
        assertEquals(2, headerCalls);
    }

    @Test
    public void pullUpAtTheEndLoadsMoreUntilNoMoreData() {
        drag(400, 100);
        assertEquals(1, footerCalls);
        view.onFooterRefreshComplete();
        // Completing first and then marking no more data means later pulls up should do nothing
        // until resetFooterView.
        view.onNoMoreData();
        drag(400, 100);
        assertEquals(1, footerCalls);
        LinearLayout footer = (LinearLayout) view.getChildAt(view.getChildCount() - 1);
        assertEquals(view.getContext().getString(R.string.pull_to_refresh_footer_no_more_label),
                ((TextView) footer.getChildAt(1)).getText().toString());
        view.resetFooterView();
        drag(400, 100);
        assertEquals(2, footerCalls);
    }
}
