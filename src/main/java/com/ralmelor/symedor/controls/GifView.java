/*
 * Draws a looping Movie scaled to fit the view and centered. Each frame is picked from the time
 * since the first draw, and the next redraw is requested only while the animation has a nonzero
 * duration.
 */
package com.ralmelor.symedor.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 循环播放GIF动画的控件，动画按控件大小等比缩放后居中
 */
public class GifView extends View {

    private Movie movie = null;
    /** 动画开始的时间 */
    private long movieStart = 0;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie只能画在软件画布上
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置GIF资源（如R.raw.xxx）并从头播放；不能解码时不显示
     */
    public void setMovieResource(int resId) {
        // When decoding fails, movie is null and onDraw draws nothing. Resetting movieStart makes
        // the new animation start from its first frame.
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A zero start time means the clock begins at the first draw after a resource is set.
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // The modulo makes playback loop. For example, with a duration of 1000 ms and 2350 ms
        // elapsed, the frame at 350 ms is shown. A zero duration shows a still image.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        // The smaller ratio fits the whole movie inside the view. For a 300x200 view and a 100x100
        // movie, scale is 2, so the offset is 50 horizontally and 0 vertically.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Only animations with a duration ask for another frame, so still images are not redrawn
        // in a loop.
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
