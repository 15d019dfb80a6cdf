/*
 * Shows a calendar picker from one shared instance and turns its raw year, month, day, hour and
 * calendar-type values into a display string, which is passed with the numbers to the registered
 * listener. showHour is read when show runs, while the listener is read only when a result
 * arrives, and both persist across calls.
 */
package com.cn.ralronor.yzxds.widget.time;

import android.content.Context;
import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.cal.CalendarSelector;

import java.util.HashMap;

public class BirthdayTimeNewView {
    private static BirthdayTimeNewView ourInstance = new BirthdayTimeNewView();
    private CalendarSelector mCalendarSelector;

    public static BirthdayTimeNewView getInstance() {
        return ourInstance;
    }

    private BirthdayTimeNewView() {
    }

    private BDResultListener listener;
    /**
     * Default true; it keeps whatever value was last set, since every caller shares this one
     * instance.
     */
    boolean showHour = true;

    public void setShowHour(boolean isShow) {
        showHour = isShow;
    }

    public void show(Context context, View mDateView) {
        mCalendarSelector = new CalendarSelector(context, R.layout.p_calendar_selector, new CalendarSelector.ICalendarSelectorCallBack() {

            @Override
            public void transmitPeriod(HashMap<String, Integer> result) {
                Integer year = result.get("year");
                // The picker's month and day come zero-based, so index 0 becomes 1, while year and
                // hour pass through unchanged.
                Integer month = result.get("month") + 1;
                Integer day = result.get("day") + 1;
                Integer hour = result.get("hour");
                Integer bt = result.get("bt");
                // A bt of 1 selects the lunar label and any other value the solar one; hour
                // indexes CalendarSelector.hours directly, so it must be within that array.
                String selectDate = (bt == 1 ? "阴历" : "阳历") + "：" + String.valueOf(year) + "年" + String.valueOf(month) + "月" + String.valueOf(day) + "日 " + CalendarSelector.hours[hour];
                if(listener != null){
                    listener.onResultListener(selectDate,year,month,day,hour,bt);
                }
            }
        });
        // A new selector replaces any earlier one on each call.
        mCalendarSelector.setData(showHour).init().show(mDateView);
    }

    public void setListener(BDResultListener listener) {
        this.listener = listener;
    }

    public interface BDResultListener {
        void onResultListener(String data,int year,int month,int day,int hour,int bt);
    }
}
