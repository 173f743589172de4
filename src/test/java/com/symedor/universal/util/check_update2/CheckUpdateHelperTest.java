/*
 * Checks compareVersion through the sign of its result. Parts are compared as numbers, so 10 beats
 * 9, and a leading V is accepted. A missing last part counts the same as 0, and any version ranks
 * above null.
 */
package com.symedor.universal.util.check_update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateHelperTest {

    @Test
    public void comparesVersionsPartByPartAsNumbers() {
        assertTrue(CheckUpdateHelper.compareVersion("3.10.0", "3.9.5") > 0);
        assertTrue(CheckUpdateHelper.compareVersion("3.2.1", "V3.2.2") < 0);
        assertEquals(0, CheckUpdateHelper.compareVersion("3.2", "3.2.0"));
        assertTrue(CheckUpdateHelper.compareVersion("3.2.1", null) > 0);
    }
}
