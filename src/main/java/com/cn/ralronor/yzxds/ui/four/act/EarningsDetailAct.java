/*
 * Shows earnings details as four swipeable pages with a tab row, a sliding indicator bar and one
 * shared date. initView sets up the views and shows today's date, then builds the pages, sizes the
 * indicator and attaches the pager, in that order. While a page is dragged the indicator follows
 * through its left margin. Selecting a page recolours the tab titles. Picking a date updates the
 * shared Calendar and the label, then pushes a yyyy-MM-dd string to every page. Pages can also
 * read that date through getTime.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.four.fgm.EarningsDetailFgm;
import com.cn.ralronor.yzxds.widget.time.DateView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 收益明细
 */
public class EarningsDetailAct extends QTBaseActivity implements View.OnClickListener, ICalendarTime {
    private ViewPager viewPager;
    /**
     * Index of the selected page, written only in onPageSelected; onPageScrolled measures the
     * indicator's movement from it.
     */
    private int currIndex;
    private LinearLayout roll;
    private LinearLayout ll_top;
    /**
     * Screen width divided by the page count, e.g. 1080 / 4 = 270.
     */
    private int offset;
    /**
     * The one selected date for all pages: starts at now, is changed by the date picker and is
     * read by getTime.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Position in this list is the page index, matching tab_text_1..4 and the CurrentListener
     * indices 0..3.
     */
    private ArrayList<Fragment> fgms = new ArrayList<>();
    private EarningsDetailFgm one;
    private EarningsDetailFgm two;
    private EarningsDetailFgm three;
    private EarningsDetailFgm four;


    @Override
    public int bindLayout() {
        return R.layout.a_earning_detail;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView() {
        setTitle("收益明细", "", true);
        viewPager = (ViewPager) aq.id(R.id.viewPager).getView();
        roll = (LinearLayout) aq.id(R.id.roll).getView();
        ll_top = (LinearLayout) aq.id(R.id.ll_top).getView();
        aq.id(R.id.llTime).clicked(this);
        aq.id(R.id.tvTime).text(getStrData(calendar));
        initFragments();
        initRoll();
        initViewPager();
    }

    /**
     * Each page is created only while its field is null, so calling this again adds no duplicates;
     * pages 0..3 get types -1, 0, 1, 2. This must run before initRoll, which divides by
     * fgms.size().
     */
    private void initFragments() {
        if (one == null) {
            one = new EarningsDetailFgm();
            one.setType(-1);
            one.setiTime(this);
            fgms.add(one);
        }
        if (two == null) {
            two = new EarningsDetailFgm();
            two.setType(0);
            two.setiTime(this);
            fgms.add(two);
        }
        if (three == null) {
            three = new EarningsDetailFgm();
            three.setType(1);
            three.setiTime(this);
            fgms.add(three);
        }
        if (four == null) {
            four = new EarningsDetailFgm();
            four.setType(2);
            four.setiTime(this);
            fgms.add(four);
        }

        // Tab clicks jump to the page without the scroll animation.
        aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
        aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
        aq.id(R.id.tab_text_3).clicked(new CurrentListener(2));
        aq.id(R.id.tab_text_4).clicked(new CurrentListener(3));
    }

    public class CurrentListener implements View.OnClickListener {
        private int index = 0;

        public CurrentListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index, false);
        }
    }

    public void initViewPager() {
        // The adapter is built from fgms, so initFragments must have filled it first. Tab title
        // colours change only in onPageSelected, so the first colours come from the layout.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fgms));
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }


    public void initRoll() {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;
        offset = screenW / fgms.size();

        final LinearLayout.LayoutParams rollParams = (LinearLayout.LayoutParams) roll.getLayoutParams();

        // Measured widths exist only once layout has run, so the indicator width is set in a
        // pre-draw callback to the tab row width over the page count: with 1000 px and 4 pages it
        // is 250 px. Integer division drops any remainder.
        ViewTreeObserver vto2 = ll_top.getViewTreeObserver();
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = ll_top.getMeasuredHeight();
                int width = ll_top.getMeasuredWidth();

                // Only a changed width is set again: setLayoutParams asks for a new layout, which would
                // run this again before the next draw without end.
                if (rollParams.width == width / fgms.size()) {
                    return true;
                }
                rollParams.width = width / fgms.size();
                roll.setLayoutParams(rollParams);
                return true;
            }
        });
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams li = (LinearLayout.LayoutParams) roll.getLayoutParams();
            if (currIndex == position) {
                // Dragging forward from the selected page reports position == currIndex. The
                // margin is then (currIndex + positionOffset) * width: with currIndex 1, width 250
                // and offset 0.4, the margin is 250 + 100 = 350.
                li.leftMargin = (int) (currIndex * roll.getWidth() + roll.getWidth() * positionOffset);
            } else if (currIndex > positionOffset) {
                // Here the margin is currIndex * width minus the part not yet covered: with
                // currIndex 2, width 250 and offset 0.6, it is 500 - 100 = 400.
                li.leftMargin = (int) (currIndex * roll.getWidth() - (1 - positionOffset) * roll.getWidth());
            }
            roll.setLayoutParams(li);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            UpdateTitle(position);
        }
    }

    /**
     * Resets all four titles to the default colour, then highlights the one at index; an index
     * outside 0..3 leaves all four at the default.
     */
    public void UpdateTitle(int index) {
        final int defaultColor = getResources().getColor(R.color.color676767);
        final int currentColor = getResources().getColor(R.color.colorBA6814);
        aq.id(R.id.tab_text_1).textColor(defaultColor);
        aq.id(R.id.tab_text_2).textColor(defaultColor);
        aq.id(R.id.tab_text_3).textColor(defaultColor);
        aq.id(R.id.tab_text_4).textColor(defaultColor);
        switch (index) {
            case 0:
                aq.id(R.id.tab_text_1).textColor(currentColor);
                break;
            case 1:
                aq.id(R.id.tab_text_2).textColor(currentColor);
                break;
            case 2:
                aq.id(R.id.tab_text_3).textColor(currentColor);
                break;
            case 3:
                aq.id(R.id.tab_text_4).textColor(currentColor);
                break;
            default:
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Only the date row is handled here; tab clicks use CurrentListener.
            case R.id.llTime:
                showDialogPick((TextView) aq.id(R.id.tvTime).getView());
                break;
            default:
                break;
        }
    }

    /**
     * DateView comes from getInstance, and its listener is replaced on each open, so only the
     * latest callback reacts to a pick.
     */
    private void showDialogPick(final TextView textView) {
        final DateView dateView = DateView.getInstance();
        dateView.setListener(new DateView.BDResultListener() {
            @Override
            public void onResultListener(String date, int year, int month, int day, int hour, int bt) {
                //更新Calendar里面的时间
                calendar.set(year, month - 1, day);
                // The set call turns the picker's month into Calendar's zero-based month before
                // formatting. The same string then goes to the label and to all four pages, so
                // every tab queries one date.
                String strTime = getStrData(calendar);
                textView.setText(strTime);

                if (one != null) {
                    one.setEarningsDetailData(strTime);
                }
                if (two != null) {
                    two.setEarningsDetailData(strTime);
                }
                if (three != null) {
                    three.setEarningsDetailData(strTime);
                }
                if (four != null) {
                    four.setEarningsDetailData(strTime);
                }

            }
        });
        dateView.show(act, textView);
    }


    /**
     * Formats as year-month-day with the month and day padded to two digits, e.g. month 3 and day
     * 5 become "03" and "05"; the year is not padded.
     */
    public static String getStrData(Calendar c) {
        StringBuilder sb = new StringBuilder();
        int year = c.get(Calendar.YEAR);
        sb.append(year);
        sb.append('-');
        // Calendar.MONTH is zero-based, so 1 is added before printing.
        int month = c.get(Calendar.MONTH) + 1;
        if (month <= 9) {
            sb.append(0);
        }
        sb.append(month);
        sb.append('-');
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (day <= 9) {
            sb.append(0);
        }
        sb.append(day);

        return sb.toString();
    }

    /**
     * Part of ICalendarTime; each page gets this activity through setiTime and reads the date
     * here.
     */
    @Override
    public String getTime() {
        return getStrData(calendar);
    }
}
