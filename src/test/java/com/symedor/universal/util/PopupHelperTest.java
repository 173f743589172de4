/*
 * Shows the confirm popup over an activity's decor view and clicks its OK button. It checks that
 * the click dismisses the popup and calls the ActionListener exactly once, with Boolean.TRUE.
 */
package com.symedor.universal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import com.symedor.universal.R;
import com.symedor.universal.framework.util.ActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupHelperTest {

    @Test
    public void confirmOkClosesThePopupAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> values = new ArrayList<>();
        PopupWindow popup = PopupHelper.showConfirmPopup(activity, activity.getWindow().getDecorView(),
                "", "message", "OK", new ActionListener() {
                    @Override
                    public void onAction(Object returnValue) {
                        values.add(returnValue);
                    }
                });
        assertTrue(popup.isShowing());

        // The button is looked up in the popup's own content view, because a PopupWindow is not
        // part of the activity's view hierarchy.
        popup.getContentView().findViewById(R.id.popups_ok).performClick();

        assertFalse(popup.isShowing());
        // Exactly one value means a single click calls the listener once.
        assertEquals(1, values.size());
        assertEquals(Boolean.TRUE, values.get(0));
    }
}
