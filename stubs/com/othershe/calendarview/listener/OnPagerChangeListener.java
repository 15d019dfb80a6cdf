/* Stand-in for com.othershe.calendarview (CalendarView, not served by any registry): told the
 * month now shown, as {year, month 1-12, day 1}. */
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
