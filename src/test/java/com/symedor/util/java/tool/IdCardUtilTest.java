/*
 * Plain JUnit tests of IdCardUtil: the check character of 18-digit IDs, the 1900s birth year of
 * 15-digit IDs, and age counted in completed years.
 */
package com.symedor.util.java.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IdCardUtilTest {

    @Test
    public void checksTheLastCharacterOfAnEighteenDigitId() {
        assertTrue(IdCardUtil.isValid("11010519491231002X"));
        assertTrue(IdCardUtil.isValid("440301199001011234"));
        // This is the same ID as 494 with the last character changed from X to 1.
        assertFalse(IdCardUtil.isValid("110105194912310021"));
        assertFalse(IdCardUtil.isValid("440301199001011235"));
    }

    @Test
    public void aFifteenDigitIdWasBornInThe1900s() {
        assertTrue(IdCardUtil.isValid("110105350101123"));
        // Digits 7 and 8, "35", are read as 1935.
        assertEquals(1935, (int) IdCardUtil.getBirthYear("110105350101123"));
    }

    @Test
    public void theAgeCountsFullYearsOnly() {
        // Born thirty years ago tomorrow: 29 until tomorrow.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        // A six-digit prefix, the yyyyMMdd birth date, then four more characters.
        String id = "110105" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "0011";
        assertEquals(29, IdCardUtil.getAge(id));
    }
}
