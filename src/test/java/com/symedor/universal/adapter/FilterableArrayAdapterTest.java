/*
 * Checks under Robolectric that FilterableArrayAdapter, given the platform's one-TextView row
 * layout and a single item, draws position 0 as that TextView holding the item's text.
 */
package com.symedor.universal.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterableArrayAdapterTest {

    @Test
    public void aTextViewRowWithoutDeleteControlsShowsItsItem() {
        Context context = RuntimeEnvironment.getApplication();
        FilterableArrayAdapter<String> adapter = new FilterableArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, Arrays.asList("13800000000"));
        // A null convertView makes the adapter inflate a new row, and the cast holds because the
        // root view of simple_list_item_1 is a TextView.
        TextView row = (TextView) adapter.getView(0, null, new ListView(context));
        assertEquals("13800000000", row.getText().toString());
    }
}
