/*
 * Checks that ShellUtils finishes commands whose output far exceeds a pipe buffer, and that it
 * keeps the exit code and the captured text.
 */
package com.symedor.universal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShellUtilsTest {

    @Test(timeout = 30000)
    public void outputLargerThanThePipeBufferDoesNotHangTheShell() {
        // seq 100000 prints about 590 KB, far more than a pipe holds.
        ShellUtils.CommandResult result = ShellUtils.runCommand("seq 100000 >&2; echo done", false);
        assertEquals(0, result.exitCode);
        assertEquals("done", result.successMsg);
        // 488895 is the digit count of 1 to 100000 (9 + 180 + 2700 + 36000 + 450000 + 6), so the
        // lines must be joined without their 100000 newlines.
        assertEquals(488895, result.errorMsg.length());

        result = ShellUtils.runCommandWithResult("seq 100000", false, false);
        assertEquals(0, result.exitCode);
        assertNull(result.successMsg);
    }
}
