/*
 * Drives LockPatternView with synthetic touch events on a 300 by 300 layout and checks its
 * callbacks. Each new cell produces one onPatternCellAdded call carrying the growing size, and the
 * release reports a single detected pattern with the cells in order, including a cell the finger
 * skipped over.
 */
package com.symedor.util.android.view.lock_pattern;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    /**
     * The down time and the event time are both now; the final 0 is the meta state.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void dragReportsTheCellsInOrderAndFillsASkippedMiddleCell() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        // The view is measured and laid out at exactly 300 pixels, so each column and row of the 3
        // by 3 grid is 100 pixels wide.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        // Both lists are filled by the listener in call order.
        final List<String> calls = new ArrayList<String>();
        final List<List<LockPatternView.Cell>> detected = new ArrayList<List<LockPatternView.Cell>>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
                calls.add("start");
            }

            public void onPatternCleared() {
                calls.add("cleared");
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
                calls.add("added" + pattern.size());
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(pattern);
            }
        });

        // cell centres are at 50, 150, 250; (0,0) -> (0,2) passes over (0,1)
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        // The point 100,100 lies between cells and adds nothing.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100));
        // Jumping from row 0 column 0 to row 0 column 2 passes over column 1, which is added
        // first, giving added2 and then added3.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 50));
        // The centre cell, row 1 column 1, becomes the fourth cell.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 150));
        // 55,245 falls in row 2 column 0; that cell is a diagonal neighbour of the centre, so
        // there is no middle cell to fill.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 55, 245));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 55, 245));

        assertEquals(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 0)),
                detected.get(0));
        // Releasing reports the pattern exactly once, and no cleared call is expected.
        assertEquals(1, detected.size());
        assertEquals(Arrays.asList("start", "added1", "added2", "added3", "added4", "added5"), calls);
    }
}
