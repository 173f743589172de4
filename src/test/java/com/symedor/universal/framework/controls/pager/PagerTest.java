/*
 * Drives a Pager that holds three 200-high child views in a 300-wide activity. It turns pages
 * first with a synthetic left swipe and then with nextPage, and checks the page index, the scroll
 * offset and the listener calls. One second of time is advanced on the main looper after each turn
 * so the scroll animation completes before the checks.
 */
package com.symedor.universal.framework.controls.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    @Test
    public void swipeAndNextPageTurnThePageAndReportIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pager pager = new Pager(activity);
        for (int i = 0; i < 3; i++) {
            pager.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        }
        final List<String> calls = new ArrayList<String>();
        pager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageChanging(int page) {
                calls.add("changing" + page);
            }

            @Override
            public void onPageChanged(int currPage) {
                calls.add("changed" + currPage);
            }
        });
        // A width of 300 puts page n at scrollX 300 × n: page 1 at 300 and page 2 at 600.
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 200));
        // The idle runs the layout pass, so the pages have their size before the touches.
        shadowOf(Looper.getMainLooper()).idle();

        // swipe to the left
        long t = SystemClock.uptimeMillis();
        // All four events share the down time t. The finger drags from x 280 to x 20, 260 pixels
        // to the left, which turns to the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 230, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 100, 0));
        // One second on the looper lets the scroller finish, so getScrollX reads the end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentPage());
        assertEquals(300, pager.getScrollX());

        pager.nextPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On the last page nextPage neither moves nor reports, so the index stays 2 and the
        // listener list gets no third pair.
        pager.nextPage(); // already the last page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentPage());
        assertEquals(600, pager.getScrollX());
        // Each turn reports changing before changed, with the new page number.
        assertEquals(Arrays.asList("changing1", "changed1", "changing2", "changed2"), calls);
    }
}
