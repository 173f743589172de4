/*
 * Draws a round water-level gauge: two filled sine waves at a height set by progress/max, clipped
 * to a circle and framed by a ring. onDraw clips the canvas, calls drawWave, then advances the
 * phase waveOffset so the next frame shifts the waves sideways. InvalidateRunnable drives the
 * animation by invalidating and reposting itself every refreshDelay milliseconds.
 * onWindowVisibilityChanged restarts that loop for any window visibility except GONE and cancels
 * it on GONE. setProgress stores the level and asks for a redraw from any thread.
 */
package com.symedor.universal.mywidget.roundProgress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.symedor.universal.R;

public class RoundWaveProgress extends View {
    private Paint paint = new Paint();
    //上層波浪路徑
    private Path abovePath = new Path();
    //下層波浪路徑
    private Path belowPath = new Path();
    //圓底色
    private int bgColor;
    //圓下層色
    private int belowColor;
    //圓上層的顏色
    private int aboveColor;
    //圓的進度條粗細長度
    private float roundWidth;
    //最大進度
    private float max;
    //當前進度
    private float progress;
    //波浪密度
    private static float waveStep;
    //波浪開頭
    private float waveOffset;
    //波浪是否移動
    private boolean animated;
    //波浪縮放
    private float waveZoom;
    // 相位移動
    private float phaseStep;
    // 重新畫的時間間隔
    private long refreshDelay;
    //波浪淩幅
    private float waveAmplitude;
    //波浪頻率
    private float waveFrequency;
    /**
     * Kept in a field so removeCallbacks can cancel the pending repost of this exact runnable.
     */
    private InvalidateRunnable refresher;

    public RoundWaveProgress(Context context) {
        this(context, null);
    }

    public RoundWaveProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundWaveProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //默认色
        Resources resources = context.getResources();
        bgColor = resources.getColor(R.color.bg_app);
        belowColor = resources.getColor(R.color.wave_below);
        aboveColor = resources.getColor(R.color.wave_above);
        roundWidth = resources.getDimension(R.dimen.layout_app_line_spacing);
        // waveStep is static, so all instances share it, and every constructor resets it to 6
        // pixels between wave samples.
        waveStep = 6;
        max = 100;
        waveZoom = 1;
        waveAmplitude = 12;
        waveOffset = 0;
        animated = true;
        // Phase in radians added to waveOffset on each drawn frame while animated is true.
        phaseStep = 0.06283186f;
        // Milliseconds between the redraws scheduled by InvalidateRunnable.
        refreshDelay = 71;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Renders this view in a software layer, which also covers the clipPath call in
            // onDraw.
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = this.getWidth();
        int height = this.getHeight();

        Path circle = new Path();
        circle.reset();
        circle.addCircle(width / 2, height / 2,
                width / 2, Path.Direction.CCW);
        // Everything drawn after this is clipped to a circle of radius width/2 centred in the
        // view, so the wave fills come out round; restore removes the clip.
        canvas.clipPath(circle);
        drawWave(canvas);
        if (animated) {
            // The phase advances after drawing, so each frame shows the waves shifted; the modulo
            // keeps the float value bounded.
            waveOffset += phaseStep;
            waveOffset %= width;
        }
        canvas.restore();
    }

    private void drawWave(Canvas canvas) {
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        // The ring is inset by half its stroke so the stroke's outer edge meets the clip circle:
        // width 200 and roundWidth 4 give radius 98, with the stroke spanning 96 to 100.
        float radius = x - roundWidth / 2;
        // Water level measured from the top: height 200 with progress 30 of max 100 gives topY
        // 140, so the bottom 30 percent is filled; progress 0 puts the level at the bottom edge.
        float topY = getHeight() * (1 - progress / max);
        float phase = waveOffset;
        // Called for its side effect: it refreshes waveFrequency from the current width before the
        // loops below read it.
        getWaveW();

        //--畫下層波浪--------------------------------
        paint.setColor(belowColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        belowPath.reset();
        // Each path starts at the bottom-left corner, follows sine samples every waveStep pixels
        // to just past the right edge, then drops to the bottom-right corner. The FILL style
        // closes it back to the start, filling everything below the wave.
        belowPath.moveTo(0, getHeight());
        for (float i = 0; i <= getWidth() + waveStep; i += waveStep) {
            float startAngle = waveFrequency * i + phase;
            float waterFluctuations = (float) (waveAmplitude * Math.sin(startAngle) + topY);
            belowPath.lineTo(i, waterFluctuations);
        }
        belowPath.lineTo(getWidth(), getHeight());
        canvas.drawPath(belowPath, paint);
        //--畫上層波浪--------------------------------
        paint.setColor(aboveColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        abovePath.reset();
        abovePath.moveTo(0, getHeight());
        for (float i = 0; i <= getWidth() + waveStep; i += waveStep) {
            // Shifted by pi so the upper wave's crests fall where the lower wave's troughs are;
            // this wave is drawn second, so it covers the lower one where they overlap.
            double startAngle = waveFrequency * i - Math.PI + phase;
            float waterFluctuations = (float) (waveAmplitude * Math.sin(startAngle) + topY);
            abovePath.lineTo(i, waterFluctuations);
        }
        abovePath.lineTo(getWidth(), getHeight());
        canvas.drawPath(abovePath, paint);
        //--畫底色--------------------------------
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        // Drawn last so the ring sits on top of both waves.
        canvas.drawCircle(x, y, radius, paint);
    }

    // 依寬度與縮放計算波浪頻率
    private float getWaveW() {
        float width = getWidth();
        // One full sine period spans width / waveZoom pixels: waveZoom 1 gives one wave across the
        // view, and 2 gives two.
        waveFrequency = (float) (2.0 * Math.PI / (width / waveZoom));
        return waveFrequency;
    }

    // 取得波浪的最大高度
    private float getWaveMax () {
        return (float) (waveAmplitude * Math.sin((2.0 * Math.PI / waveFrequency) / 4.0));
    }

    public synchronized float getMax() {
        return max;
    }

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
     * Negative values throw, while values above max are clamped to max.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Any state other than GONE restarts the loop. The existing callback is removed first, so
        // repeated visibility changes do not stack extra loops.
        if (View.GONE == visibility) {
            removeCallbacks(refresher);
        } else {
            removeCallbacks(refresher);
            refresher = new InvalidateRunnable();
            post(refresher);
        }
    }

    private class InvalidateRunnable implements Runnable {
        @Override
        public void run() {
            // Redraws and reschedules itself, forming a loop that runs until removeCallbacks
            // cancels the pending post.
            synchronized (RoundWaveProgress.this) {
                invalidate();
                postDelayed(this, refreshDelay);
            }
        }
    }
}
