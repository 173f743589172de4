/*
 * Draws a 40 by 10 view whose left half is black and right half white, blurs it with
 * BitmapUtil.blur in native graphics mode, and reads the red channel. The column at the edge has
 * to come out grey, while pixels near the two ends stay pure black and pure white. The blurred
 * bitmap keeps the view's 40-pixel width.
 */
package com.symedor.universal.util.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Test
    public void blurTurnsASharpEdgeGrey() {
        // Left half black, right half white.
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.WHITE);
                // The clip limits the black fill to x from 0 up to half the width, 20 pixels here,
                // so the edge falls at x = 20.
                canvas.clipRect(0, 0, getWidth() / 2, getHeight());
                canvas.drawColor(Color.BLACK);
            }
        };
        // Layout alone gives the view its 40 by 10 size; there is no parent to measure it.
        view.layout(0, 0, 40, 10);

        Bitmap blurred = BitmapUtil.blur(view, 3, 1, true);

        assertEquals(40, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(20, 5));
        // Any middle grey from 41 to 214 passes, so the check does not depend on the exact blur
        // weights.
        assertTrue("edge " + edge, edge > 40 && edge < 215);
        // x = 2 and x = 37 lie far enough from the edge at x = 20 that, with these arguments, the
        // blur leaves them pure.
        assertEquals(0, Color.red(blurred.getPixel(2, 5)));
        assertEquals(255, Color.red(blurred.getPixel(37, 5)));
    }
}
