package com.cn.ralronor.yzxds.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具（档期管理）
 * <p>
 * Dates are {year, month, day} with month 1-based (1 = January), the form the calendar view and
 * the "yyyy-M-d" request dates use. "Today" is the device's current local date; times of day play
 * no part.
 */
public class CalendarUtil {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * {year, month (1..12), day} of date in the default time zone.
     */
    public static int[] getYMD(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH counts from 0, so +1 gives the 1..12 months used throughout this class.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * {year, month, day} from the first three numbers of a date text such as "2018-03-05",
     * "2018-3-5" or "2018-03-05 10:00:00"; a trailing time is ignored. Missing numbers read 0
     * (so null or "" gives {0, 0, 0}, which counts as past).
     */
    public static int[] getYMD(String date) {
        int[] ymd = new int[3];
        if (date == null) {
            return ymd;
        }
        Matcher m = NUMBER.matcher(date);
        // Only the first three digit runs count: "2018-03-05 10:00:00" gives {2018, 3, 5},
        // "2018-3" gives {2018, 3, 0}.
        for (int i = 0; i < 3 && m.find(); i++) {
            try {
                // A digit run too long for an int, such as "99999999999", reads 0 instead of
                // throwing.
                ymd[i] = Integer.parseInt(m.group());
            } catch (NumberFormatException e) {
                ymd[i] = 0;
            }
        }
        return ymd;
    }

    /**
     * Whether year-month-day is before today (today itself is not past).
     */
    public static boolean isPast(int year, int month, int day) {
        return compare(year, month, day, today()) < 0;
    }

    /**
     * Whether year-month-day is today.
     */
    public static boolean isToDay(int year, int month, int day) {
        return compare(year, month, day, today()) == 0;
    }

    /**
     * Whether year-month-day lies more than {@code days} days after today: with days = 29, today
     * plus 29 days is not future yet, today plus 30 days is.
     */
    public static boolean isFuture(int year, int month, int day, int days) {
        Calendar limit = today();
        // Calendar.add carries across months and years: 20 January plus 29 days is 18 February.
        limit.add(Calendar.DAY_OF_MONTH, days);
        return compare(year, month, day, limit) > 0;
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Compares the date fields only, so out-of-range values (month 13, day 0) are not rolled
     * over into a neighbouring month.
     */
    private static int compare(int year, int month, int day, Calendar c) {
        int cy = c.get(Calendar.YEAR);
        int cm = c.get(Calendar.MONTH) + 1;
        int cd = c.get(Calendar.DAY_OF_MONTH);
        // Fields are compared in order year, month, day, so any later year wins whatever the month
        // and day.
        if (year != cy) {
            return year < cy ? -1 : 1;
        }
        if (month != cm) {
            return month < cm ? -1 : 1;
        }
        if (day != cd) {
            return day < cd ? -1 : 1;
        }
        return 0;
    }
}
