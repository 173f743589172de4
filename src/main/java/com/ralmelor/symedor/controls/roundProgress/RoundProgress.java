/*
 * Draws a circular progress ring. A full background ring is drawn in roundColor, then an arc or
 * pie slice in roundProgressColor sweeps progress/max of 360 degrees clockwise from startAngle,
 * with optional dots at the start point and the current end point. The constructor reads colours
 * and ring width from app resources, and max stays 100 until setMax changes it. setProgress clamps
 * its input into 0..max and can request a redraw from any thread. The style, colour and width
 * setters only store values, which appear on the next draw.
 */
package com.ralmelor.symedor.controls.roundProgress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralmelor.symedor.R;

public class RoundProgress extends View {
    /**
     * One Paint is reused for every shape in onDraw, so each drawing step sets its own colour,
     * style and stroke width first.
     */
    private Paint paint;//画笔对象
    private int roundColor;//圆环颜色
    private int roundProgressColor;//圆环进度颜色
    private float roundWidth;//圆环的宽度
    private float pointWidth;//圆点的宽度
    private ProgressStyle progressStyle;//进度的风格
    private float max;//最大进度
    private float progress;//当前进度
    /**
     * Degrees on the Android canvas, where 0 is 3 o'clock and angles grow clockwise, so -90 starts
     * at 12 o'clock.
     */
    private float startAngle = -90;//开始角度
    private boolean canShowCircle = true;//是否绘制起止圆点

    public RoundProgress(Context context) {
        this(context,null);
    }

    public RoundProgress(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public RoundProgress(Context context, AttributeSet attributeSet,int defStyleAttr){
        super(context,attributeSet,defStyleAttr);
        paint = new Paint();

        Resources resources = context.getResources();
        roundColor = resources.getColor(R.color.color_back_application);//圆环颜色
        roundProgressColor = resources.getColor(R.color.color_yellow);//圆环进度颜色
        roundWidth = resources.getDimension(R.dimen.layout_app_line_spacing);//圆环宽度
        // The end dot's radius is roundWidth times this factor, and onDraw insets the ring by that
        // same amount.
        pointWidth = 1.5f;//小圆点的宽度，为圆环宽度得倍数

        max = 100;//最大进度
        progressStyle = ProgressStyle.STROKE;//进度显示的风格
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth()/2;//圆心的x坐标
        float y = getHeight()/2;//圆心的y坐标
        // Example: width 200, roundWidth 4 and pointWidth 1.5 give radius 100 - 6 = 94, leaving
        // exactly the end dot's 6 px radius between the ring and the left and right edges.
        float radius = x - roundWidth * pointWidth;//圆环半径
        paint.setColor(roundColor);//设置画笔颜色
        paint.setStyle(Paint.Style.STROKE);//设置线条风格为空心
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);//设置抗锯齿
        canvas.drawCircle(x, y, radius, paint);//绘制圆环

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);

        RectF rectF = new RectF(x - radius, y - radius, x
                + radius, y + radius);// 用于定义的圆弧的形状和大小的界限
        switch (progressStyle) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);//设置不封闭的线条风格
                // Progress 25 of max 100 sweeps 90 degrees, so from -90 the arc ends at 3 o'clock;
                // useCenter false draws only the rim.
                canvas.drawArc(rectF, startAngle, 360 * progress / max, false, paint);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);//设置封闭的风格
                // useCenter true closes the arc through the centre into a pie slice; at progress 0
                // nothing is drawn.
                if (progress != 0)
                    canvas.drawArc(rectF, startAngle, 360 * progress / max, true, paint);
                break;
            }

        }
        if (this.canShowCircle) {
            //绘制起始点
            float circleX = (float) (x + radius * Math.cos(startAngle * Math.PI / 180));
            // For startAngle -90, cos is 0 and sin is -1, which places the start dot at (x, y -
            // radius), the top of the ring.
            float circleY = (float) (y + radius * Math.sin(startAngle * Math.PI / 180));
            paint.setColor(roundProgressColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);//设置抗锯齿
            canvas.drawCircle(circleX, circleY, roundWidth, paint);

            //绘制终点标记的小圆
            if (this.progress > 0) {
                float progressCircleRadius = roundWidth * pointWidth;
                // This is the angle where the arc ends, so the larger dot caps the moving end of
                // the progress.
                float progressAngle = startAngle + 360 * progress / max;
                circleX = (float) (x + radius * Math.cos(progressAngle * Math.PI / 180));
                circleY = (float) (y + radius * Math.sin(progressAngle * Math.PI / 180));
                paint.setColor(roundProgressColor);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);//设置抗锯齿
                canvas.drawCircle(circleX, circleY, progressCircleRadius, paint);
            }
        }
    }

    //获取最大值
    public synchronized float getMax(){
        return max;
    }

    //设置最大值
    public synchronized void setMax(int max){
        // Zero is accepted. The new maximum neither re-clamps the stored progress nor redraws, so
        // it first shows on the next draw.
        if(max < 0)
            throw new IllegalArgumentException("max not less than 0");
        this.max = max;
    }

    //获取进度
    public synchronized float getProgress(){
        return progress;
    }

    //设置进度，此为线程安全控件，由于考虑多线的问题，需要同步，刷新View的主要方法同意使用postInvaidate
    public synchronized void setProgress(float progress){
        // Out-of-range input is clamped rather than rejected: -5 becomes 0, and 150 with max 100
        // becomes 100. postInvalidate lets callers on background threads use this.
        if(progress < 0)
            progress = 0;
        if(progress > max)
            progress = max;
        if(progress <= max){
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

    public boolean getCanShowCircle() { return this.canShowCircle; }

    public void setCanShowCircle(boolean canShowCircle) {
        this.canShowCircle = canShowCircle;
        // This uses invalidate, not postInvalidate, so it must be called on the UI thread.
        this.invalidate();
    }

    public static enum ProgressStyle{
        STROKE,//空心
        FILL//实心
    }
}
