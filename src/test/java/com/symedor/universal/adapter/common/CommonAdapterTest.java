/*
 * Checks that a CommonAdapter subclass binds each row through convert with that row's position. It
 * also checks that addData with false appends a page, while the one-argument addData replaces the
 * rows. The ListView is measured and laid out by hand at 480 by 800 so that it creates child views
 * the test can read.
 */
package com.symedor.universal.adapter.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.adapter.abslistview.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    @Test
    public void rowsAreBoundThroughTheViewHolderAndPagesAppend() {
        Context context = RuntimeEnvironment.getApplication();
        CommonAdapter<String> adapter = new CommonAdapter<String>(context, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                // Prefixing the position shows where each row was bound; for example, "c" at index
                // 2 becomes "2:c".
                holder.setText(android.R.id.text1, position + ":" + item);
            }
        };
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);

        adapter.setData(Arrays.asList("a", "b"));
        // false keeps the rows from setData, so the list holds a, b and c.
        adapter.addData(Arrays.asList("c"), false);
        layout(listView);
        // All three single-line rows fit in 800 pixels, so the child count equals the item count.
        assertEquals(3, listView.getChildCount());
        assertEquals("2:c", ((TextView) listView.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());

        // A refresh replaces the rows.
        adapter.addData(Arrays.asList("d"));
        layout(listView);
        // Only "d" is left, bound again at position 0.
        assertEquals(1, listView.getChildCount());
        assertEquals("0:d", ((TextView) listView.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /**
     * ListView creates its children only during layout, so without this the child count stays at
     * 0.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
