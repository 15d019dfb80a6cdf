/*
 * Checks CalendarUtil's day rules against dates taken from the live clock, so each run tests the
 * current date. isPast holds only before today, isToDay only for today's exact year, month and
 * day, and isFuture with a limit of n days only from n+1 days ahead. getYMD must return the same
 * 1-based triple that day() builds.
 */
package com.cn.ralronor.yzxds.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The schedule screen's rules: a day before today is locked as past, today is "today", and only
 * days up to 29 days ahead can be changed. Months are 1-based.
 */
public class CalendarUtilTest {

    /** {year, 1-based month, day} of today shifted by the given number of days. */
    private static int[] day(int offset) {
        Calendar c = Calendar.getInstance();
        // add carries over month and year borders, so day(1) on 31 January gives 1 February.
        c.add(Calendar.DAY_OF_MONTH, offset);
        // MONTH counts from 0, so March comes out as 2 and is stored as 3.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    @Test
    public void pastIsBeforeTodayOnly() {
        int[] yesterday = day(-1), today = day(0), tomorrow = day(1), lastYear = day(-365);
        assertTrue(CalendarUtil.isPast(yesterday[0], yesterday[1], yesterday[2]));
        assertTrue(CalendarUtil.isPast(lastYear[0], lastYear[1], lastYear[2]));
        assertFalse(CalendarUtil.isPast(today[0], today[1], today[2]));
        assertFalse(CalendarUtil.isPast(tomorrow[0], tomorrow[1], tomorrow[2]));
        // Year, month and day all 0 lie before any real date and count as past.
        assertTrue(CalendarUtil.isPast(0, 0, 0));
    }

    @Test
    public void todayIsTheCurrentDateOnly() {
        int[] yesterday = day(-1), today = day(0), tomorrow = day(1);
        assertTrue(CalendarUtil.isToDay(today[0], today[1], today[2]));
        assertFalse(CalendarUtil.isToDay(yesterday[0], yesterday[1], yesterday[2]));
        assertFalse(CalendarUtil.isToDay(tomorrow[0], tomorrow[1], tomorrow[2]));
        assertFalse(CalendarUtil.isToDay(today[0] - 1, today[1], today[2]));
        assertArrayEquals(today, CalendarUtil.getYMD(new java.util.Date()));
    }

    @Test
    public void futureStartsAfterTheGivenNumberOfDays() {
        // With a limit of 29, day(29) is the last day that is not future and day(30) is the first
        // that is.
        int[] today = day(0), last = day(29), first = day(30), yesterday = day(-1);
        assertFalse(CalendarUtil.isFuture(today[0], today[1], today[2], 29));
        assertFalse(CalendarUtil.isFuture(last[0], last[1], last[2], 29));
        assertTrue(CalendarUtil.isFuture(first[0], first[1], first[2], 29));
        assertFalse(CalendarUtil.isFuture(yesterday[0], yesterday[1], yesterday[2], 29));
        int[] tomorrow = day(1);
        assertTrue(CalendarUtil.isFuture(tomorrow[0], tomorrow[1], tomorrow[2], 0));
    }
}
