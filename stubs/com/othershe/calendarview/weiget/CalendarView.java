/* Stand-in for com.othershe.calendarview.weiget.CalendarView (not served by any registry): a
 * small month view written from ScheduleMgrAct's calls. A vertical LinearLayout with a week-day
 * header (Sunday first) and six rows of seven day cells, built in code.
 *   setStartEndDate("yyyy.M", "yyyy.M"), setInitDate("yyyy.M"), setSingleDate("yyyy.M.d") (month
 *   and day with or without a leading zero), then init() shows the init month with the single
 *   date chosen. Tapping a day of the shown month chooses it and calls
 *   OnSingleChooseListener.onSingleChoose(cell, DateBean{y, m, d}). moveSizeMonth(n) pages n
 *   months (kept within start..end) and a horizontal fling pages one month when setScroll(true);
 *   each page change calls OnPagerChangeListener.onPagerChanged({y, m, 1}). Members are the ones
 *   ScheduleMgrAct calls, plus the constructors its layout uses. */
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int CHOSEN_COLOR = 0xFFFF6A4D;
    private static final int TODAY_COLOR = 0xFFFF6A4D;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int OTHER_MONTH_COLOR = 0xFFCCCCCC;

    private int[] startDate;   // {y, m}
    private int[] endDate;     // {y, m}
    private int[] initDate;    // {y, m}
    private int[] singleDate;  // {y, m, d} chosen day, or null
    private int[] shown;       // {y, m} month on screen
    private boolean scroll = true;
    private boolean initialized;
    private OnSingleChooseListener singleChooseListener;
    private OnPagerChangeListener pagerChangeListener;
    private final TextView[][] cells = new TextView[ROWS][7];
    private final GestureDetector gestures;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        for (String w : WEEK) {
            TextView t = new TextView(context);
            t.setText(w);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(0xFF999999);
            t.setPadding(0, pad, 0, pad);
            header.addView(t, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int c = 0; c < 7; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight(dp(40));
                cell.setOnClickListener(cellClick);
                cells[r][c] = cell;
                LayoutParams lp = new LayoutParams(0, dp(40), 1);
                lp.setMargins(dp(2), dp(2), dp(2), dp(2));
                row.addView(cell, lp);
            }
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (!scroll || e1 == null || e2 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > dp(48) && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                    moveSizeMonth(dx < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
        Calendar now = Calendar.getInstance();
        int[] today = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1};
        startDate = new int[]{today[0] - 1, today[1]};
        endDate = new int[]{today[0] + 1, today[1]};
        initDate = today;
    }

    public CalendarView setStartEndDate(String start, String end) {
        int[] s = parse(start, 2);
        int[] e = parse(end, 2);
        if (s != null) startDate = s;
        if (e != null) endDate = e;
        return this;
    }

    public CalendarView setInitDate(String date) {
        int[] d = parse(date, 2);
        if (d != null) initDate = d;
        return this;
    }

    public CalendarView setSingleDate(String date) {
        singleDate = parse(date, 3);
        return this;
    }

    /** Shows the init month (clamped to start..end) with the single date chosen. */
    public void init() {
        shown = clamp(initDate);
        initialized = true;
        render();
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    /** Pages by n months (negative: back), staying within start..end. */
    public void moveSizeMonth(int n) {
        if (shown == null) {
            shown = clamp(initDate);
        }
        int index = shown[0] * 12 + (shown[1] - 1) + n;
        int[] target = clamp(new int[]{index / 12, index % 12 + 1});
        if (target[0] == shown[0] && target[1] == shown[1]) {
            return;
        }
        shown = target;
        render();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{shown[0], shown[1], 1});
        }
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        this.singleChooseListener = listener;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scroll && gestures.onTouchEvent(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private final OnClickListener cellClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof DateBean)) return;
            DateBean bean = (DateBean) tag;
            if (bean.getType() != DateBean.TYPE_CURRENT_MONTH) return;
            singleDate = bean.getSolar().clone();
            render();
            if (singleChooseListener != null) {
                singleChooseListener.onSingleChoose(v, bean);
            }
        }
    };

    private void render() {
        if (!initialized || shown == null) return;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(shown[0], shown[1] - 1, 1);
        int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        cal.add(Calendar.DAY_OF_MONTH, -lead);
        Calendar now = Calendar.getInstance();
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < 7; c++) {
                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH) + 1;
                int d = cal.get(Calendar.DAY_OF_MONTH);
                DateBean bean = new DateBean(y, m, d);
                int monthIndex = y * 12 + m;
                int shownIndex = shown[0] * 12 + shown[1];
                bean.setType(monthIndex < shownIndex ? DateBean.TYPE_LAST_MONTH
                        : monthIndex > shownIndex ? DateBean.TYPE_NEXT_MONTH : DateBean.TYPE_CURRENT_MONTH);
                boolean current = bean.getType() == DateBean.TYPE_CURRENT_MONTH;
                boolean today = y == now.get(Calendar.YEAR) && m == now.get(Calendar.MONTH) + 1
                        && d == now.get(Calendar.DAY_OF_MONTH);
                boolean chosen = current && singleDate != null && singleDate[0] == y
                        && singleDate[1] == m && singleDate[2] == d;
                TextView cell = cells[r][c];
                cell.setTag(bean);
                cell.setText(String.valueOf(d));
                cell.setClickable(current);
                cell.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
                if (chosen) {
                    GradientDrawable bg = new GradientDrawable();
                    bg.setShape(GradientDrawable.OVAL);
                    bg.setColor(CHOSEN_COLOR);
                    cell.setBackgroundDrawable(bg);
                    cell.setTextColor(Color.WHITE);
                } else {
                    cell.setBackgroundDrawable(null);
                    cell.setTextColor(!current ? OTHER_MONTH_COLOR : today ? TODAY_COLOR : TEXT_COLOR);
                }
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private int[] clamp(int[] ym) {
        int i = ym[0] * 12 + ym[1];
        int lo = startDate[0] * 12 + startDate[1];
        int hi = endDate[0] * 12 + endDate[1];
        if (hi < lo) hi = lo;
        if (i < lo) return startDate.clone();
        if (i > hi) return new int[]{endDate[0], endDate[1]};
        return new int[]{ym[0], ym[1]};
    }

    /** "yyyy.M" or "yyyy.M.d" (also with '-' or '/'); null when it does not parse. */
    private static int[] parse(String s, int parts) {
        if (s == null) return null;
        String[] p = s.trim().split("[.\\-/]");
        if (p.length < parts) return null;
        int[] out = new int[parts];
        try {
            for (int i = 0; i < parts; i++) out[i] = Integer.parseInt(p[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (out[1] < 1 || out[1] > 12) return null;
        return out;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
