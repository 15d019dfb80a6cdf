/*
 * Shows a bottom popup with year, month, day and two-hour-period wheels and a solar/lunar switch,
 * and hands the chosen indexes to the callback when OK is tapped. The calls must run in order:
 * constructor, then the optional setData and setIsLunar, then init, which builds and wires the
 * views, then show. init reads the show flags and isLunar only once, so setters called after it do
 * not change the columns or the starting calendar. fillMonths and fillDays rebuild the month and
 * day wheels from the current year, month and isLunar each time one of these changes.
 */
package com.cn.ralronor.yzxds.utils.cal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.widget.time.CalendarTool;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 日期/时辰选择器, shown at the bottom of the screen.
 * The result map holds year, month (0-based index in the month column; in a lunar year with a
 * leap month that column has 13 entries, the leap month right after its ordinary month), day
 * (0-based), hour (index into {@link #hours}) and bt (1 lunar, 0 solar). Hidden columns report
 * their initial value: today, and the current two-hour period.
 */
public class CalendarSelector {

    /**
     * 十二时辰
     */
    public static String[] hours = Constants.hours;

    private Context context;
    private int layoutId;
    private ICalendarSelectorCallBack callBack;

    /**
     * When this is false the switch is hidden, but the user is still on whichever calendar
     * setIsLunar chose.
     */
    private boolean showType = true;//阳历/阴历切换
    private boolean showYear = true;
    private boolean showMonth = true;
    private boolean showDay = true;
    private boolean showHour = true;
    /**
     * Read by fillMonths and fillDays, and flipped by the radio group.
     */
    private boolean isLunar = false;

    private View view;
    private PopupWindow popupWindow;
    private NumberPicker npYear, npMonth, npDay, npHour;

    public CalendarSelector(Context context, int layoutId, ICalendarSelectorCallBack callBack) {
        this.context = context;
        this.layoutId = layoutId;
        this.callBack = callBack;
    }

    /**
     * Year, month, day and the solar/lunar switch are shown; the hour column as given.
     */
    public CalendarSelector setData(boolean showHour) {
        return setData(true, true, true, true, showHour);
    }

    public CalendarSelector setData(boolean showType, boolean showYear, boolean showMonth,
                                    boolean showDay, boolean showHour) {
        this.showType = showType;
        this.showYear = showYear;
        this.showMonth = showMonth;
        this.showDay = showDay;
        this.showHour = showHour;
        return this;
    }

    /**
     * Whether the picker starts on the lunar calendar.
     */
    public CalendarSelector setIsLunar(boolean isLunar) {
        this.isLunar = isLunar;
        return this;
    }

    public CalendarSelector init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, layout params on the top element of the layout are not applied here;
        // the PopupWindow sets the size in show().
        view = inflater.inflate(layoutId, null);
        npYear = (NumberPicker) view.findViewById(R.id.npCalYear);
        npMonth = (NumberPicker) view.findViewById(R.id.npCalMonth);
        npDay = (NumberPicker) view.findViewById(R.id.npCalDay);
        npHour = (NumberPicker) view.findViewById(R.id.npCalHour);
        RadioGroup rgType = (RadioGroup) view.findViewById(R.id.rgCalType);

        Calendar now = Calendar.getInstance();
        npYear.setMinValue(CalendarTool.MIN_YEAR);
        npYear.setMaxValue(CalendarTool.MAX_YEAR);
        // The current solar year is used even when the picker starts lunar.
        npYear.setValue(now.get(Calendar.YEAR));
        npYear.setWrapSelectorWheel(false);
        // The month index from Calendar is 0-based, like the column, so it selects the same month.
        // In a lunar year whose leap month comes before it, it lands one entry earlier in the
        // 13-entry column.
        fillMonths(now.get(Calendar.MONTH));
        // A day beyond the month's length is clamped by setValues.
        fillDays(now.get(Calendar.DAY_OF_MONTH) - 1);
        npHour.setMinValue(0);
        npHour.setMaxValue(hours.length - 1);
        npHour.setDisplayedValues(hours);
        // Maps the clock hour to a two-hour index, with each period starting at an odd hour: 23:xx
        // gives 24/2 % 12 = 0, 0:xx gives 0, 1:00 to 2:59 give 1, and 13:xx gives 7.
        npHour.setValue((now.get(Calendar.HOUR_OF_DAY) + 1) / 2 % hours.length);

        NumberPicker.OnValueChangeListener dateChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only the year affects the month list, since it decides the leap month. Both the
                // year and the month affect the day count. The day wheel has no listener because
                // nothing depends on it.
                if (picker == npYear) {
                    // The previous month index is kept and clamped, so the label may shift when
                    // the leap month appears or disappears.
                    fillMonths(npMonth.getValue());
                }
                fillDays(npDay.getValue());
            }
        };
        npYear.setOnValueChangedListener(dateChanged);
        npMonth.setOnValueChangedListener(dateChanged);

        rgType.check(isLunar ? R.id.rbCalLunar : R.id.rbCalSolar);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isLunar = checkedId == R.id.rbCalLunar;
                // The month and day indexes are carried over as indexes, not converted between
                // calendars.
                fillMonths(npMonth.getValue());
                fillDays(npDay.getValue());
            }
        });

        // INVISIBLE keeps the switch's space in the layout, while hidden wheels use GONE and free
        // theirs.
        rgType.setVisibility(showType ? View.VISIBLE : View.INVISIBLE);
        npYear.setVisibility(showYear ? View.VISIBLE : View.GONE);
        npMonth.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        npDay.setVisibility(showDay ? View.VISIBLE : View.GONE);
        npHour.setVisibility(showHour ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.tvCalCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tvCalOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("year", npYear.getValue());
                map.put("month", npMonth.getValue());
                map.put("day", npDay.getValue());
                map.put("hour", npHour.getValue());
                map.put("bt", isLunar ? 1 : 0);
                // The popup closes before the callback runs, so the callback may open another
                // window.
                dismiss();
                if (callBack != null) {
                    callBack.transmitPeriod(map);
                }
            }
        });
        return this;
    }

    public void show(View parent) {
        // The fourth argument makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // With a background set, a touch outside the window closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void dismiss() {
        // Does nothing if show was never called or the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Month column of the selected year: 1月..12月, or in a lunar year with a leap month 13
     * entries with 闰N月 after N月.
     */
    private void fillMonths(int select) {
        // Solar months never include a leap entry.
        int leap = isLunar ? CalendarTool.getLeapMonth(npYear.getValue()) : 0;
        String[] months = new String[leap == 0 ? 12 : 13];
        int i = 0;
        for (int m = 1; m <= 12; m++) {
            months[i++] = m + "月";
            // Example: with leap 4 the column is 1月,2月,3月,4月,闰4月,5月 … 12月, giving 13 entries with
            // 闰4月 at index 4.
            if (m == leap) {
                months[i++] = "闰" + m + "月";
            }
        }
        setValues(npMonth, months, select);
    }

    private void fillDays(int select) {
        int year = npYear.getValue();
        int index = npMonth.getValue();
        int count;
        if (isLunar) {
            int leap = CalendarTool.getLeapMonth(year);
            // In a leap year the column index equals leap exactly at the 闰 entry.
            if (leap != 0 && index == leap) {
                count = CalendarTool.getLeapMonthDays(year);
            } else {
                // This passes the ordinary month number, 1 to 12. Indexes before the leap entry
                // are one below it, and indexes after it are equal to it. With leap 4, index 3
                // gives 4 and index 5 gives 5.
                count = CalendarTool.getMonthDays(year, leap != 0 && index > leap ? index : index + 1);
            }
        } else {
            Calendar c = Calendar.getInstance();
            // clear() drops today's time and fields. Otherwise set(year, month, 1) would not reset
            // them, and the day count could be computed for the wrong month.
            c.clear();
            // Here the index is the Calendar month, which is 0-based, so 1 (February) in 2024
            // gives 29 days.
            c.set(year, index, 1);
            count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        String[] days = new String[count];
        for (int d = 0; d < count; d++) {
            days[d] = (d + 1) + "日";
        }
        setValues(npDay, days, select);
    }

    private static void setValues(NumberPicker picker, String[] values, int select) {
        // The old labels go first: NumberPicker reads them for every value of the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // A day or month past the new end is clamped to the last entry. For example, day index 30
        // with a 28-day month becomes 27 (28日).
        picker.setValue(Math.max(0, Math.min(select, values.length - 1)));
    }

    public interface ICalendarSelectorCallBack {
        void transmitPeriod(HashMap<String, Integer> map);
    }
}
