/*
 * Checks that LockPatternUtils stores a pattern and accepts only the identical cell sequence:
 * "01258" matches itself, but neither a sequence that differs in its last cell nor the same cells
 * in reverse order matches.
 */
package com.symedor.util.android.view.lock_pattern;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symedor.util.android.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternUtilsTest {

    @Test
    public void savedPatternChecksTrueAndAnotherFalse() {
        SharedPrefs.init(RuntimeEnvironment.getApplication());
        LockPatternUtils utils = new LockPatternUtils(RuntimeEnvironment.getApplication());
        List<LockPatternView.Cell> saved = LockPatternUtils.stringToPattern("01258");
        // Before anything is saved, even the same pattern fails.
        assertFalse(utils.checkPattern(saved));

        utils.saveLockPattern(saved);

        assertTrue(utils.savedPatternExists());
        assertTrue(utils.checkPattern(LockPatternUtils.stringToPattern("01258")));
        assertFalse(utils.checkPattern(LockPatternUtils.stringToPattern("01254")));
        assertFalse(utils.checkPattern(LockPatternUtils.stringToPattern("85210")));
    }
}
