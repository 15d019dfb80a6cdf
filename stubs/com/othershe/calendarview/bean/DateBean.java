/* Stand-in for com.othershe.calendarview (CalendarView, not served by any registry): one day of
 * the month view, as ScheduleMgrAct reads it (getSolar() gives {year, month 1-12, day}). */
package com.othershe.calendarview.bean;

public class DateBean {
    /** The day belongs to the month before / the month shown / the month after. */
    public static final int TYPE_LAST_MONTH = 0;
    public static final int TYPE_CURRENT_MONTH = 1;
    public static final int TYPE_NEXT_MONTH = 2;

    private int[] solar;
    private int type = TYPE_CURRENT_MONTH;

    public DateBean() {
    }

    public DateBean(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }

    public int[] getSolar() {
        return solar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return solar == null ? "" : solar[0] + "." + solar[1] + "." + solar[2];
    }
}
