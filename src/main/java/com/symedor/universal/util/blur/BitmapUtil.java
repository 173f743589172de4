/*
 * Produces a blurred snapshot of a View. blur draws the view into a downscaled ARGB bitmap, reads
 * its pixels into an int array, runs boxBlur twice on that array and writes it back, and can then
 * scale the result up again. boxBlur passes every row and then every column to blurLine, and all
 * of those calls share one scratch buffer. blurLine keeps a sliding sum for each channel and uses
 * clamp to repeat the edge pixels.
 */
package com.symedor.universal.util.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 模糊图片工具（如弹窗的毛玻璃背景）
 * <p>
 * The blur runs in Java on the pixels, so it needs no RenderScript and works on every API level.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * 截取View的画面并模糊
     *
     * @param view       要截取的View（需已完成布局）
     * @param radius     模糊半径（px，按缩小后的图计）
     * @param downsample 缩小倍数，越大越快也越模糊，至少为1
     * @param scaleBack  true时把结果放大回View的尺寸，false时返回缩小后的图
     * @return 模糊后的图片；View尚无尺寸时为null
     */
    public static Bitmap blur(View view, int radius, int downsample, boolean scaleBack) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A downsample of 0 or less is treated as 1, which avoids dividing by zero below.
        int scale = Math.max(1, downsample);
        if (width <= 0 || height <= 0) {
            return null;
        }
        // For example, a 1080x1920 view with downsample 8 becomes 135x240; Math.max keeps at least
        // one pixel when the view is smaller than the factor.
        int smallWidth = Math.max(1, width / scale);
        int smallHeight = Math.max(1, height / scale);

        Bitmap bitmap = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The scale maps the view's full-size drawing onto the small bitmap, so a single draw call
        // both captures and shrinks the view.
        canvas.scale((float) smallWidth / width, (float) smallHeight / height);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);

        int[] pixels = new int[smallWidth * smallHeight];
        bitmap.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        boxBlur(pixels, smallWidth, smallHeight, radius);
        // A second pass turns the box profile into a smoother triangle.
        boxBlur(pixels, smallWidth, smallHeight, radius);
        bitmap.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);

        // With downsample 1 the sizes match, so the blurred bitmap itself is returned and nothing
        // is copied.
        if (scaleBack && (smallWidth != width || smallHeight != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Only the scaled copy leaves this method, so the small bitmap is freed at once.
            bitmap.recycle();
            return scaled;
        }
        return bitmap;
    }

    /**
     * Box blur of the ARGB pixels in place: a horizontal then a vertical pass, each the mean of the
     * 2 * radius + 1 pixels around one, with the edge pixels repeated past the border.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        // A radius of 0 or less leaves the pixels as they are.
        if (radius < 1) {
            return;
        }
        // The buffer is sized for the longer side, so both the row pass and the column pass can
        // reuse it.
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }
    }

    /**
     * Blurs count pixels starting at offset, step apart, using a running sum per channel.
     */
    private static void blurLine(int[] pixels, int offset, int step, int count, int radius, int[] line) {
        // The line is copied first because results are written back into pixels while the window
        // still has to read the original values.
        for (int i = 0; i < count; i++) {
            line[i] = pixels[offset + i * step];
        }
        // For example, radius 2 gives a window of 5 pixels.
        int window = 2 * radius + 1;
        long a = 0, r = 0, g = 0, b = 0;
        // This fills the window for the first pixel; clamped indices repeat line[0]. With radius 2
        // the sum is line[0] three times plus line[1] and line[2].
        for (int i = -radius; i <= radius; i++) {
            int c = line[clamp(i, count)];
            // Alpha uses an unsigned shift so that an opaque pixel's sign bit does not produce a
            // negative value.
            a += c >>> 24;
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
        }
        // Each step writes the current mean and then slides the window: it drops line[i - radius]
        // and adds line[i + radius + 1]. With radius 2 at i = 0 it drops the clamped line[0] and
        // adds line[3]. Each channel sum stays between 0 and 255 * window, so every mean fits in 8
        // bits.
        for (int i = 0; i < count; i++) {
            pixels[offset + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                    | (int) (g / window) << 8 | (int) (b / window);
            int out = line[clamp(i - radius, count)];
            int in = line[clamp(i + radius + 1, count)];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
            g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
            b += (in & 0xFF) - (out & 0xFF);
        }
    }

    /**
     * Indices past either end map to the first or last pixel, which is how the border gets
     * repeated.
     */
    private static int clamp(int index, int count) {
        return index < 0 ? 0 : (index >= count ? count - 1 : index);
    }
}
