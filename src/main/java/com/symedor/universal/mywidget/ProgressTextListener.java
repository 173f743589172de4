/*
 * Turns Universal Image Loader's download progress into a percentage shown on the view being
 * loaded. For an ImageView, the first update installs a TextDrawable, and later updates only
 * change its text and redraw it, so no new drawable is made for each chunk. The listener keeps no
 * state of its own: progress lives in the view's current drawable or text.
 */
package com.symedor.universal.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.symedor.universal.R;

/**
 * 图片加载进度：下载期间在目标View上显示百分比（如"42%"）
 * <p>
 * An ImageView shows the text in place of its image until the loader sets the loaded bitmap; a
 * TextView gets it as its text. UIL calls this only for images cached on disk, on the main thread.
 */
public class ProgressTextListener implements ImageLoadingProgressListener {

    private final Context context;

    public ProgressTextListener(Context context) {
        this.context = context;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // total is unknown (0 or less) when the server sends no length: nothing to show then.
        if (view == null || total <= 0) {
            return;
        }
        // Rounded and capped at 100: 512 of 2048 bytes gives "25%", and a current above total
        // still shows "100%".
        String text = Math.min(100, Math.round(100f * current / total)) + "%";
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // Reuses the drawable this listener installed earlier; any other drawable, such as a
            // placeholder, is replaced.
            if (imageView.getDrawable() instanceof TextDrawable) {
                ((TextDrawable) imageView.getDrawable()).setText(text);
            } else {
                imageView.setImageDrawable(new TextDrawable(context, text));
            }
        }
    }

    /**
     * Draws one line of text centred in its bounds.
     */
    private static class TextDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String text;

        TextDrawable(Context context, String text) {
            this.text = text;
            // The color comes from resources, and the 12sp size is converted with the display
            // metrics, so the text follows the user's font-size setting.
            paint.setColor(context.getResources().getColor(R.color.gray));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    context.getResources().getDisplayMetrics()));
        }

        void setText(String text) {
            this.text = text;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // ascent is negative and descent positive, so subtracting their mean from the centre
            // puts the middle of the glyphs on the centre line rather than their baseline.
            float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent, because only the text pixels are painted and the rest stays
            // see-through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
