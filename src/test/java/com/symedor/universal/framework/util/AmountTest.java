/*
 * Pins down how Amount behaves. The instance methods applyFactor, add and divide change the amount
 * they are called on, while the static add and subtract return a result and leave their arguments
 * unchanged. The comparisons go by value, so scale is ignored. format rounds half-up unless a
 * rounding mode is passed.
 */
package com.symedor.universal.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

public class AmountTest {

    @Test
    public void instanceArithmeticChangesTheAmountItselfStaticOnesDoNot() {
        Amount rate = new Amount("0.085");
        rate.applyFactor(new Amount("100"));
        // 0.085 × 100 = 8.5, compared as a float with zero tolerance.
        assertEquals(8.5f, Float.valueOf(rate.toScaledString(6, BigDecimal.ROUND_DOWN)), 0);

        Amount sum = new Amount("0");
        sum.add(new Amount("10"));
        sum.add(new Amount("20.5"));
        // 0 + 10 + 20.5 = 30.5, which toPlainString(0) rounds to "31".
        assertEquals("31", sum.toPlainString(0));

        Amount wan = new Amount("12345");
        wan.divide(new Amount("10000"));
        // 12345 / 10000 = 1.2345, which rounds half-up to "1.23" at two places.
        assertEquals("1.23", wan.format(2, BigDecimal.ROUND_HALF_UP));
        // The instance divide is chained here, so it returns an amount to format; 1 / 3 gives
        // "0.33".
        assertEquals("0.33", new Amount("1").divide(new Amount("3")).format(2));

        Amount chosen = new Amount("50");
        assertEquals("30", Amount.subtract(chosen, new Amount("20")).format(0));
        assertEquals("70", Amount.add(chosen, new Amount("20")).format(0));
        // chosen is still 50 after both static calls.
        assertEquals("50", chosen.format(0));
    }

    @Test
    public void comparesByValueNotByScale() {
        // 100.00 and 100 are equal in value, so neither is strictly greater or less than the
        // other.
        assertFalse(Amount.greaterThan(new Amount("100.00"), new Amount("100")));
        assertFalse(Amount.lessThan(new Amount("100.00"), new Amount("100")));
        assertTrue(Amount.isGreaterThan(new Amount("0.01"), new Amount("0")));
        assertTrue(Amount.isGreater(new Amount("1200.00"), new Amount("999")));
        assertTrue(Amount.lessThan(new Amount("49.99"), new Amount("50")));
    }

    @Test
    public void formatsPlainWithHalfUpUnlessAModeIsGiven() {
        // One place, half-up: 8.55 becomes "8.6".
        assertEquals("8.6", new Amount("8.55").format(1));
        // ROUND_DOWN cuts 8.59 to "8.5" instead of rounding it up.
        assertEquals("8.5", new Amount("8.59").round(1, BigDecimal.ROUND_DOWN));
        assertEquals("12345.00", new Amount("12345").format(2));
        // An exponent form is written out as plain digits.
        assertEquals("10000000", new Amount("1E+7").format(0));
    }
}
