package com.symedor.util.java.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilTest {

    @Test
    public void checksTheLastCharacterOfAnEighteenDigitId() {
        assertTrue(IdCardUtil.isValid("11010519491231002X"));
        assertTrue(IdCardUtil.isValid("440301199001011234"));
        assertFalse(IdCardUtil.isValid("110105194912310021"));
        assertFalse(IdCardUtil.isValid("440301199001011235"));
    }

    @Test
    public void aFifteenDigitIdWasBornInThe1900s() {
        assertTrue(IdCardUtil.isValid("110105350101123"));
        assertEquals(1935, (int) IdCardUtil.getBirthYear("110105350101123"));
    }
}
