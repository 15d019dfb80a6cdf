/*
 * Shows a calendar picker through a shared instance, converts its zero-based month and day to
 * one-based values, pulls the month back for lunar years that have a leap month, and reports a
 * formatted date string plus the numbers to the listener. The listener is read only when the
 * picker delivers a result, so it can be set after show, and it stays registered for later calls.
 */
package com.cn.ralronor.yzxds.widget.time;

import android.content.Context;
import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.cal.CalendarSelector;

import java.util.HashMap;

public class DateView {

    private static DateView ourInstance = new DateView();
    private CalendarSelector mCalendarSelector;

    public static DateView getInstance() {
        return ourInstance;
    }

    private DateView() {
    }

    private DateView.BDResultListener listener;

    public void show(Context context, View mDateView) {
        mCalendarSelector = new CalendarSelector(context, R.layout.p_calendar_selector_1, new CalendarSelector.ICalendarSelectorCallBack() {

            @Override
            public void transmitPeriod(HashMap<String, Integer> result) {
                Integer year = result.get("year");
                Integer month = result.get("month") + 1;
                Integer day = result.get("day") + 1;
                Integer hour = result.get("hour");
                Integer bt = result.get("bt");
                // In a lunar year with a leap month, months after it are shifted back by one
                if (bt == 1) {
                    // For example, with leap month 4, raw month index 5 becomes month 6, which
                    // exceeds 4 and is reported as 5. A result of 0 means no leap month, so
                    // nothing shifts.
                    int leapMonth = CalendarTool.getLeapMonth(year);
                    if (leapMonth != 0) {
                        if (month > leapMonth) {
                            month -= 1;
                        }
                    }
                }
                // A bt of 1 gives the lunar label and any other value the solar one.
                String calendarName = bt == 1 ? "阴历" : "阳历";
                String yearText = String.valueOf(year);
                String monthText = String.valueOf(month);
                String dayText = String.valueOf(day);
                // hour indexes CalendarSelector.hours directly and must be within its bounds.
                String selectDate = calendarName + "：" + yearText + "年" + monthText + "月" + dayText + "日 " + CalendarSelector.hours[hour];
                if(listener != null){
                    listener.onResultListener(selectDate,year,month,day,hour,bt);
                }
            }
        });
        // Each call builds a fresh selector that replaces the previous one. It uses
        // setIsLunar(false) and a flag set that is the exact opposite of HourView's.
        mCalendarSelector.setData(false,true,true,true,false).setIsLunar(false).init().show(mDateView);
    }

    public void setListener(DateView.BDResultListener listener) {
        this.listener = listener;
    }

    public interface BDResultListener {
        void onResultListener(String data,int year,int month,int day,int hour,int bt);
    }
}
