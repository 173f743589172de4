/*
 * Checks DateFormatUtils against fixed dates: formatting with the DatetimeFormat patterns,
 * re-formatting a string from one pattern to another, and month arithmetic with a day count.
 */
package com.symedor.util.java.lang;

import static org.junit.Assert.assertEquals;

import com.symedor.util.java.constant.DatetimeField;
import com.symedor.util.java.constant.DatetimeFormat;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateFormatUtilsTest {

    private static Date date(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, so the unset ones, including milliseconds,
        // start at zero; month - 1 is needed because Calendar counts months from 0.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }

    @Test
    public void formatsWithTheEnumPatterns() {
        Date date = date(2017, 3, 1, 9, 30, 15, 123);
        assertEquals("20170301093015123", DateFormatUtils.format(date, DatetimeFormat.YYYYMMDDHHMMSSS));
        assertEquals("2017-03-01 09:30:15", DateFormatUtils.format(date, DatetimeFormat.DEFAULT_DATE_TIME));
        assertEquals("2017-03-01", DateFormatUtils.formatDate(date));
        // The pattern gives 4+2+2+2+2+2+3 = 17 digits whatever the current time is.
        assertEquals(17, DateFormatUtils.formatNow(DatetimeFormat.YYYYMMDDHHMMSSS).length());
    }

    @Test
    public void convertsBetweenPatternsAndKeepsTextItCannotParse() {
        assertEquals("2017/03", DateFormatUtils.formatDate("2017-03-01 09:30:15", "yyyy-MM-dd HH:mm:ss", "yyyy/MM"));
        assertEquals("2017.03", DateFormatUtils.formatDate("2017-3", "yyyy-MM", "yyyy.MM"));
        // Text that does not parse under the source pattern is expected back unchanged.
        assertEquals("n/a", DateFormatUtils.formatDate("n/a", "yyyy-MM-dd", "yyyy/MM"));
    }

    @Test
    public void addsMonthsAndCountsDays() {
        Date end = DateFormatUtils.addToDate(date(2017, 1, 31, 0, 0, 0, 0), DatetimeField.MONTH, 1);
        // The 31st plus one month is expected to clamp to the last day of a 28-day February, which
        // leaves 28 days between the two.
        assertEquals(date(2017, 2, 28, 0, 0, 0, 0), end);
        assertEquals(28, DateFormatUtils.daysBetween(date(2017, 1, 31, 0, 0, 0, 0), end));
    }
}
