/*
 * Works like DateView: it shows a calendar picker from a shared instance, makes month and day
 * one-based, corrects lunar months after a leap month, and reports a formatted string with the
 * numbers. It differs in the selector flags it passes and in taking BirthdayTimeNewView's listener
 * type.
 */
package com.cn.ralronor.yzxds.widget.time;

import android.content.Context;
import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.cal.CalendarSelector;

import java.util.HashMap;

public class HourView {
    private static HourView ourInstance = new HourView();
    private CalendarSelector mCalendarSelector;

    public static HourView getInstance() {
        return ourInstance;
    }

    private HourView() {
    }

    /**
     * Read only when the picker returns a result, so it can be assigned before or after show.
     */
    private BirthdayTimeNewView.BDResultListener listener;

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
                    // With leap month 6, a raw month index of 7 becomes 8, exceeds 6 and is
                    // reported as 7. A result of 0 skips the shift.
                    int leapMonth = CalendarTool.getLeapMonth(year);
                    if (leapMonth != 0) {
                        if (month > leapMonth) {
                            month -= 1;
                        }
                    }
                }
                String calendarName = bt == 1 ? "阴历" : "阳历";
                String yearText = String.valueOf(year);
                String monthText = String.valueOf(month);
                String dayText = String.valueOf(day);
                // hour must be a valid index into CalendarSelector.hours, and bt of 1 yields the
                // lunar label.
                String selectDate = calendarName + "：" + yearText + "年" + monthText + "月" + dayText + "日 " + CalendarSelector.hours[hour];
                if(listener != null){
                    listener.onResultListener(selectDate,year,month,day,hour,bt);
                }
            }
        });
        // Only the fifth flag is true here, the reverse of DateView's call, and each call replaces
        // the previous selector.
        mCalendarSelector.setData(false,false,false,false,true).setIsLunar(false).init().show(mDateView);
    }

    public void setListener(BirthdayTimeNewView.BDResultListener listener) {
        this.listener = listener;
    }

    public interface BDResultListener {
        void onResultListener(String data,int year,int month,int day,int hour,int bt);
    }
}
