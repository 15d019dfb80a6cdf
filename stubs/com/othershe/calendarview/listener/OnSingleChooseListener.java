/* Stand-in for com.othershe.calendarview (CalendarView, not served by any registry): told which
 * day was tapped in single-choice mode. */
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
