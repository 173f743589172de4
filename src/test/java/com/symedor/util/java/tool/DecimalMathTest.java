/*
 * Checks that DecimalMath adds, subtracts, multiplies and compares exactly where plain doubles
 * drift; for example, 0.1 + 0.2 in doubles gives 0.30000000000000004.
 */
package com.symedor.util.java.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DecimalMathTest {

    @Test
    public void moneyArithmeticIsExactWhereDoublesAreNot() {
        assertEquals(0.3, DecimalMath.add(0.1, 0.2), 0);
        assertEquals("0.3", DecimalMath.add("0.1", "0.2"));
        assertEquals(1.1, DecimalMath.subtract(3.3, 2.2), 0);
        assertEquals(3.3, DecimalMath.multiply(1.1, 3), 0);
        assertEquals("0.33", DecimalMath.divide("1", "3", 2));
        assertTrue(DecimalMath.isGreaterThan("100.01", "100"));
        // Equal values are not less than each other, so the comparison is strict.
        assertFalse(DecimalMath.isLessThan("100", "100"));
    }
}
