/*
 * Custom View that draws a donut from PieEntry values; callers clear and add entries, then call
 * refresh. onDraw fits the largest square into the padded area. It then strokes arcs along an oval
 * inset by half the ring width, so the stroke stays inside that square.
 */
package com.symedor.universal.mywidget.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.symedor.universal.mywidget.chart.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Donut chart: a ring cut into one arc per entry, in proportion to the values, clockwise from
 * the top. With nothing to show (no entries, or all values 0) the ring is drawn empty in grey.
 */
public class PieChart extends View {

    private static final int COLOR_EMPTY = 0xFFE5E5E5;
    /** Ring width as a share of the diameter. */
    private static final float RING_RATIO = 0.18f;

    private final List<PieEntry> entries = new ArrayList<PieEntry>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void clearEntries() {
        entries.clear();
    }

    public void addEntry(PieEntry entry) {
        entries.add(entry);
    }

    /**
     * Redraws the chart with the current entries.
     */
    public void refresh() {
        // Adding or clearing entries does not redraw by itself; this call schedules onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        float ring = diameter * RING_RATIO;
        // Centres the square and insets by half the ring, because a stroke is centred on its path.
        // For example, a 200px square gives a 36px ring and an oval 164px across.
        float left = getPaddingLeft() + (width - diameter) / 2 + ring / 2;
        float top = getPaddingTop() + (height - diameter) / 2 + ring / 2;
        oval.set(left, top, left + diameter - ring, top + diameter - ring);
        paint.setStrokeWidth(ring);

        double total = 0;
        for (PieEntry entry : entries) {
            // Negative values count as 0, both in this total and in each sweep.
            total += Math.max(0, entry.getValue());
        }
        if (total <= 0) {
            paint.setColor(COLOR_EMPTY);
            canvas.drawArc(oval, 0, 360, false, paint);
            return;
        }
        // -90 degrees is the top, and drawArc angles grow clockwise on screen.
        float start = -90;
        for (PieEntry entry : entries) {
            float sweep = (float) (Math.max(0, entry.getValue()) / total * 360);
            // Entries with a zero share are skipped, so they draw nothing and do not move the
            // start angle.
            if (sweep > 0) {
                paint.setColor(entry.getColor());
                canvas.drawArc(oval, start, sweep, false, paint);
                start += sweep;
            }
        }
    }
}
