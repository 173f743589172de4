/*
 * Checks that isMobileNumber accepts an 11-digit number starting 13 and rejects a different second
 * digit, ten digits, or separators.
 */
package com.symedor.universal.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateUtilTest {

    @Test
    public void acceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(ValidateUtil.isMobileNumber("13812345678"));
        assertFalse(ValidateUtil.isMobileNumber("12812345678"));
        assertFalse(ValidateUtil.isMobileNumber("1381234567"));
        assertFalse(ValidateUtil.isMobileNumber("138-1234-5678"));
    }
}
