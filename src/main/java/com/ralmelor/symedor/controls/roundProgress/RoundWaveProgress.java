/*
 * Draws a round liquid gauge: two sine waves half a period apart are filled up from a water line
 * that rises with progress/max, clipped to a circle and outlined by a ring. When the window
 * becomes visible, a RedrawTask is posted and reposts itself every refreshDelay ms. Each resulting
 * onDraw advances waveShift, so the waves drift sideways. The task and the synchronized progress
 * methods all lock on the view itself.
 */
package com.ralmelor.symedor.controls.roundProgress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ralmelor.symedor.R;

public class RoundWaveProgress extends View {
    private Paint paint;//画笔对象
    private Path firstWavePath;//第一个波浪
    private Path secondWavePath;//第二个波浪
    private int roundColor;//圆环颜色
    private int waveBelowColor;//第一层波浪的颜色
    private int waveAboveColor;//第二层波浪的颜色
    private float roundWidth;//圆环的宽度
    private float max;//最大进度
    private float progress = 0;//当前进度
    /**
     * Static, so every instance shares it; each constructor writes 6 to it again.
     */
    private static float waveStep = 6;//波浪细腻度
    private float waveCount = 1;//波浪的数量
    private float waveAmplitude = 12;//波浪的起伏幅度
    /**
     * Radians per pixel, recomputed from the current width by getWaveW on every draw.
     */
    private float waveFrequency;//波浪的频率
    private float waveShift;//波浪的左右位移
    private boolean waveMoving = true;//波浪是否移动
    private float waveSpeed = 0.06283186f;//波浪移动的速度
    /**
     * In milliseconds; 71 ms gives about 14 redraws per second.
     */
    private long refreshDelay = 71;//波浪刷新的频率
    private RedrawTask redrawTask;//波浪刷新

    public RoundWaveProgress(Context context) {
        this(context,null);
    }

    public RoundWaveProgress(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public RoundWaveProgress(Context context, AttributeSet attributeSet,int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        paint = new Paint();
        firstWavePath = new Path();
        secondWavePath = new Path();

        Resources resources = context.getResources();
        roundColor = resources.getColor(R.color.color_back_application);//圆环颜色
        waveBelowColor = resources.getColor(R.color.color_wave_below);//第一层波浪的颜色
        waveAboveColor = resources.getColor(R.color.color_wave_above);//第二层波浪的颜色
        roundWidth = resources.getDimension(R.dimen.layout_app_line_spacing);//圆环宽度
        waveStep = 6;

        max = 100;
        waveCount = 1;//波浪的数量
        waveAmplitude = 12;//波浪的幅度
        waveShift = 0;//波浪位移
        waveMoving = true;//波浪是否移动
        waveSpeed = 0.06283186f;//波浪移动的速度
        refreshDelay = 71;//波浪刷新的频率
        // The software layer makes the clipPath in onDraw take effect, because
        // hardware-accelerated canvases before API 18 do not support clipPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saving here and restoring at the end keeps the circular clip from affecting anything
        // drawn on this canvas after onDraw.
        canvas.save();
        int width = getWidth();//宽
        int height = getHeight();//高
        Path path = new Path();
        path.reset();
        // Intersecting the view's clip with the circle leaves exactly the circle. Its centre
        // uses the height but its radius uses only the width.
        path.addCircle(width/2, height/2, width/2, Path.Direction.CCW);
        canvas.clipPath(path);

        drawWaves(canvas);

        // The shift happens after drawing, so every onDraw call moves the waves one step,
        // including calls caused by setProgress. The modulo keeps waveShift from growing without
        // bound.
        if (waveMoving){
            waveShift += waveSpeed;
            waveShift %= width;
        }

        canvas.restore();
    }

    private void drawWaves(Canvas canvas) {
        int height = getHeight();
        float maxLineMention = height;
        // The water line is measured from the top: progress 30 of max 100 on a 200 px tall view
        // gives (1 - 0.3) * 200 = 140. That puts the wave centre 30 percent up from the bottom,
        // and each wave swings waveAmplitude pixels to either side of it.
        float bottomY = (1 - progress / max) * maxLineMention;

        getWaveW();//计算波浪频率

        //绘制第一层波浪
        paint.setColor(waveBelowColor);
        paint.setStyle(Paint.Style.FILL);//设置封闭的风格
        paint.setAntiAlias(true);//设置抗锯齿
        // Each path starts at the bottom-left, follows the sine curve in waveStep px segments,
        // then drops to the bottom-right, so filling it paints everything below the curve.
        firstWavePath.reset();
        firstWavePath.moveTo(0, getHeight());//left bottom
        // The loop runs one step past the width so the last segment still reaches the right edge
        // when the width is not a multiple of waveStep.
        for (float x = 0; x <= getWidth() + waveStep; x += waveStep) {
            float y = (float) (waveAmplitude * Math.sin(waveFrequency * x + waveShift) + bottomY);
            firstWavePath.lineTo(x, y);
        }
        firstWavePath.lineTo(getWidth(), getHeight());//right bottom
        canvas.drawPath(firstWavePath, paint);

        //绘制第二层波浪
        paint.setColor(waveAboveColor);
        paint.setStyle(Paint.Style.FILL);//设置封闭的风格
        paint.setAntiAlias(true);//设置抗锯齿
        secondWavePath.reset();
        secondWavePath.moveTo(0, getHeight());//left bottom
        for (float x = 0; x <= getWidth() + waveStep; x += waveStep) {
            // Subtracting PI puts this wave's crests over the first wave's troughs; it is drawn
            // second, so it covers the first where they overlap.
            float y = (float) (waveAmplitude * Math.sin(waveFrequency * x - Math.PI + waveShift) + bottomY);
            secondWavePath.lineTo(x, y);
        }

        secondWavePath.lineTo(getWidth(), getHeight());//right bottom
        canvas.drawPath(secondWavePath, paint);

        //以上为画波浪、以下为画环线
        float x = getWidth()/2;//圆心的x坐标
        float y = getHeight()/2;//圆心的y坐标
        // The stroke straddles the path, so insetting by half its width puts the outer edge on the
        // view edge: width 200 and roundWidth 4 give radius 98, and the stroke spans 96 to 100.
        float radius = x - roundWidth/2;//圆环半径
        paint.setColor(roundColor);//设置画笔颜色
        paint.setStyle(Paint.Style.STROKE);//设置线条风格为空心
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);//设置抗锯齿
        canvas.drawCircle(x, y, radius, paint);
    }

    private float getWaveW(){
        int width = getWidth();
        // One full period spans width / waveCount pixels: width 300 with waveCount 1 gives
        // 2*PI/300, which is exactly one wave across the view.
        this.waveFrequency = (float) (Math.PI * 2 / (width / this.waveCount));
        return this.waveFrequency;
    }

    private float getWaveMax(){
        double f = 2 * Math.PI / this.waveFrequency / 4;
        return (float)(waveAmplitude * Math.sin(f));
    }

    public synchronized float getMax(){
        return max;
    }


    public synchronized void setMax(int max){
        if(max < 0)
            throw new IllegalArgumentException("max not less than 0");
        this.max = max;
    }


    public synchronized float getProgress(){
        return progress;
    }


    /**
     * A negative value throws instead of being clamped, while a value above max is stored as max.
     */
    public synchronized void setProgress(float progress){
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // 8 is View.GONE, and only that value stops the refresh chain; VISIBLE and INVISIBLE both
        // restart it. Removing the old task first stops a repeated notification from running two
        // chains at once.
        if (8 == visibility){
            removeCallbacks(redrawTask);
        } else {
            removeCallbacks(redrawTask);
            redrawTask = new RedrawTask();
            post(redrawTask);
        }
    }

    private class RedrawTask implements Runnable{
        @Override
        public void run() {
            // Locking on the view serialises each tick with setProgress and setMax. Posting this
            // same instance again keeps the loop going until removeCallbacks cancels it.
            synchronized (RoundWaveProgress.this) {
                RoundWaveProgress.this.invalidate();
                postDelayed(this, refreshDelay);
            }
        }
    }
}
