package com.cn.ralronor.yzxds.widget.time;

/**
 * 农历工具: month lengths and leap months of the Chinese lunar years 1900-2049.
 */
public class CalendarTool {

    /**
     * Both bounds are inclusive, which is 150 years and 150 table entries.
     */
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2049;

    /**
     * One entry per lunar year from 1900. Bits 15..4: months 1..12, set when the month has 30
     * days (29 otherwise); bits 3..0: the leap month, 0 when none; bit 16: set when the leap month
     * has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0  // 2040
    };

    /**
     * Years outside MIN_YEAR..MAX_YEAR give 0. That reads as no leap month, and every month then
     * has 29 days.
     */
    private static int info(int lunarYear) {
        if (lunarYear < MIN_YEAR || lunarYear > MAX_YEAR) {
            return 0;
        }
        // Index 0 is the year 1900.
        return LUNAR_INFO[lunarYear - MIN_YEAR];
    }

    /**
     * @return the leap month (1-12) of the lunar year, 0 when it has none or is out of range
     */
    public static int getLeapMonth(int lunarYear) {
        // The low four bits hold the leap month. 0 means no leap month.
        return info(lunarYear) & 0xf;
    }

    /**
     * @return the days of the leap month of the lunar year, 0 when it has none
     */
    public static int getLeapMonthDays(int lunarYear) {
        if (getLeapMonth(lunarYear) == 0) {
            return 0;
        }
        // Bit 16 (0x10000) is only read when a leap month exists.
        return (info(lunarYear) & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * @param month 1-12, the ordinary (non-leap) month
     * @return 29 or 30
     */
    public static int getMonthDays(int lunarYear, int month) {
        // Month m tests bit 16 - m. For example, month 1 tests 0x8000 and month 12 tests 0x10.
        return (info(lunarYear) & (0x10000 >> month)) != 0 ? 30 : 29;
    }
}
