/*
 * Draws a circular progress ring: a full background circle, then an arc or pie wedge covering
 * progress/max of 360 degrees from startAngle, plus optional dots marking where the arc starts and
 * ends. onDraw computes everything from the fields and uses one Paint, which each step
 * reconfigures before drawing. setProgress clamps the value into [0, max] and asks for a redraw
 * from any thread via postInvalidate. setCanShowCircle also redraws, but the other setters only
 * store their value, so those changes appear at the next redraw.
 */
package com.symedor.universal.mywidget.roundProgress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.symedor.universal.R;

public class RoundProgress extends View {
    //可移動的點
    private boolean canShowCircle = true;
    //開始的角度
    private float startAngle = -90;
    /**
     * Shared by every drawing step in onDraw; each step sets its own color and style first,
     * because the settings from the previous step stay on this object.
     */
    private Paint paint = new Paint();
    //圓的顏色
    private int roundColor;
    //圓的進度條顏色
    private int roundProgressColor;
    //圓的進度條粗細
    private float roundWidth;
    //拖曳點的粗細
    private float pointWidth;
    //最大進度
    private float max;
    //當前進度
    private float progress;
    //進度條風格
    private ProgressStyle progressStyle;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colors and stroke width come from app resources. pointWidth is a multiplier of roundWidth,
     * not a length, so 1.5 gives the end dot a radius 1.5 times the stroke width.
     */
    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        //默認顏色
        roundColor = resources.getColor(R.color.bg_app);
        roundProgressColor = resources.getColor(R.color.yellow);
        roundWidth = resources.getDimension(R.dimen.layout_app_line_spacing);
        //進度球半徑
        pointWidth = 1.5f;
        //進度最大量
        max = 100;
        //風格
        progressStyle = ProgressStyle.STROKE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2;
        float y = getHeight() / 2;
        // Insets the ring by the end dot's radius so that dot stays inside the view. For example,
        // width 200, roundWidth 4 and pointWidth 1.5 give x = 100 and radius = 100 - 6 = 94. The
        // radius depends on width only.
        float radius = x - roundWidth * pointWidth;

        //弧形底
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);

        RectF oval = new RectF(x - radius, y - radius, x + radius, y + radius);
        switch (progressStyle) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // Sweep in degrees. Canvas angles start at 3 o'clock and grow clockwise, so
                // startAngle -90 is 12 o'clock, and progress 25 of max 100 sweeps 90 degrees to 3
                // o'clock.
                float the_progress = 360 * progress / max;
                canvas.drawArc(oval, startAngle, the_progress, false, paint);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true turns the sweep into a pie wedge; nothing is drawn at zero
                // progress.
                if (progress != 0)
                    canvas.drawArc(oval, startAngle, 360 * progress / max, true, paint);
                break;
            }
        }
        if (canShowCircle) {
            //進度球
            float point_size = roundWidth;
            float angle = startAngle;
            // The start dot has radius roundWidth and sits on the ring at startAngle converted
            // from degrees to radians; with -90 it lands at (x, y - radius).
            float point_x = (float) (x + radius * Math.cos(angle * Math.PI / 180));
            float point_y = (float) (y + radius * Math.sin(angle * Math.PI / 180));


                paint.setColor(roundProgressColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawCircle(point_x, point_y, point_size, paint);

            // The end dot is larger by the pointWidth factor and follows the arc's end: progress
            // 25 of 100 gives angle 0 and the point (x + radius, y).
            if (progress > 0) {
                //進度球
                point_size = roundWidth * pointWidth;
                angle = startAngle + 360 * progress / max;
                point_x = (float) (x + radius * Math.cos(angle * Math.PI / 180));
                point_y = (float) (y + radius * Math.sin(angle * Math.PI / 180));


                paint.setColor(roundProgressColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                canvas.drawCircle(point_x, point_y, point_size, paint);
            }
        }
    }

    public synchronized float getMax() {
        return max;
    }

    /**
     * Takes an int although the field is a float. Negative values throw; otherwise it stores max
     * without touching progress or redrawing.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Values below 0 become 0 and values above max become max, so the sweep stays within 0 to 360
     * degrees. postInvalidate lets callers on background threads request the redraw.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public void setRoundProgressColor(int roundProgressColor) {
        this.roundProgressColor = roundProgressColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public float getPointWidth() {
        return pointWidth;
    }

    public void setPointWidth(float pointWidth) {
        this.pointWidth = pointWidth;
    }

    public ProgressStyle getProgressStyle() {
        return progressStyle;
    }

    public void setProgressStyle(ProgressStyle progressStyle) {
        this.progressStyle = progressStyle;
    }

    public boolean getCanShowCircle() {
        return canShowCircle;
    }

    public void setCanShowCircle(boolean canShowCircle) {
        this.canShowCircle = canShowCircle;
        // Unlike setProgress, this uses invalidate, which has to run on the UI thread.
        invalidate();
    }

    public enum ProgressStyle {
        STROKE, FILL
    }
}
