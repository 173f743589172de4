/*
 * Renders a PieChart with two entries, weighted 3 and 1, into a 200 by 200 bitmap and samples
 * pixels around the ring. The weights give shares of 3/4 and 1/4. Native graphics mode makes
 * Robolectric really draw, so the pixel colours can be read.
 */
package com.symedor.universal.mywidget.piechart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.symedor.universal.mywidget.chart.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartTest {

    @Test
    public void drawsEachEntryAsItsShareOfTheRing() {
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        chart.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The chart gets its 200 by 200 size before the entries are added and refresh is called.
        chart.layout(0, 0, 200, 200);
        chart.addEntry(new PieEntry("a", 3, Color.RED));
        chart.addEntry(new PieEntry("b", 1, Color.BLUE));
        chart.refresh();

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // draw is called directly on a bitmap canvas, with no window or activity involved.
        chart.draw(new Canvas(bitmap));

        // clockwise from the top: red covers 3/4 of the ring, blue the last quarter (top-left)
        assertEquals(Color.RED, bitmap.getPixel(190, 100));   // right
        assertEquals(Color.RED, bitmap.getPixel(100, 190));   // bottom
        assertEquals(Color.BLUE, bitmap.getPixel(35, 50));    // upper left
        // The value 0 is a fully transparent pixel, meaning nothing is painted at the centre.
        assertEquals(0, bitmap.getPixel(100, 100));           // the hole stays empty
    }
}
