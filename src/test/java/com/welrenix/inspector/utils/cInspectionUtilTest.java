/*
 * Checks the date helpers against a fixed local time. An instant is formatted as day-month-year
 * and hour-minute text, that text parses back to the start of its minute, and text that cannot be
 * parsed gives 0.
 */
package com.welrenix.inspector.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class cInspectionUtilTest {

    private final long fiveMarch1407 = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 0).getTimeInMillis();

    @Test
    public void datesShowAsDayMonthYearHourMinuteAndReadBackToTheMinute() {
        // 42 500 ms past 14:07:00 is 14:07:42.5, and it is still shown as 14:07 because the
        // seconds are dropped.
        assertEquals("05-03-24 14:07", cInspectionUtil.mGetFormattedDateAndTime(fiveMarch1407 + 42_500));
        assertEquals(fiveMarch1407, cInspectionUtil.mGetLongFromStringDate("05-03-24 14:07"));
        // The round trip loses the seconds, so the parsed value trails the clock by less than a
        // minute.
        long now = cInspectionUtil.mGetLongFromStringDate(cInspectionUtil.getCurrentTimeStamp());
        assertTrue(System.currentTimeMillis() - now < 60_000);
    }

    @Test
    public void anUnreadableDateIsTheEpoch() {
        assertEquals(0, cInspectionUtil.mGetLongFromStringDate("demain"));
    }
}
