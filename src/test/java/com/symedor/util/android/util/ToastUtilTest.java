/*
 * Robolectric test that shows a message through ToastUtil's singleton with the application context
 * and checks that the latest toast carries exactly that text.
 */
package com.symedor.util.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void showMessageWorksWithTheApplicationContext() {
        ToastUtil.getInstance().showMessage(RuntimeEnvironment.getApplication(), "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
