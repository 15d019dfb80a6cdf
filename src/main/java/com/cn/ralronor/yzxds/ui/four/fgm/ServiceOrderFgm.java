/*
 * Shows four order lists in a ViewPager under a row of four text tabs, with a sliding indicator
 * view that follows the pager. initView looks up the views, builds the four OrderFgm pages, sizes
 * the indicator to a quarter of the row, then attaches the adapter and the tab clicks. doBusiness
 * later gives each page its order-state argument, so initView must have run first. Swipes move the
 * indicator through RollLayout, while page selection and tab clicks recolour the tabs through
 * UpdateTitle; currIndex holds the last selected page.
 */
package com.cn.ralronor.yzxds.ui.four.fgm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseFragment;

import java.util.ArrayList;

public class ServiceOrderFgm extends QTBaseFragment {
    private ViewPager viewPager;
    private int type = 0;
    private LinearLayout roll, ll_top;
    /**
     * One page per tab, in tab order; doBusiness reads these fields, so they stay null until
     * initFragments runs.
     */
    private OrderFgm order1, order2, order3, order4;
    /**
     * Page list handed to the adapter; its size, four, is also the divisor for the indicator
     * width.
     */
    private ArrayList<Fragment> fgms = new ArrayList<Fragment>();

    @Override
    public int bindLayout() {
        return R.layout.f_service_order;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public void initView(View view) {
        viewPager = (ViewPager) aq.id(R.id.viewPager).getView();
        roll = (LinearLayout) aq.id(R.id.roll).getView();
        ll_top = (LinearLayout) aq.id(R.id.ll_top).getView();
        // The pages must exist before initRoll and initViewPager, which use fgms for its size and
        // its contents.
        initFragments();
        initRoll();
        initViewPager();
        aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
        aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
        aq.id(R.id.tab_text_3).clicked(new CurrentListener(2));
        aq.id(R.id.tab_text_4).clicked(new CurrentListener(3));

    }

    private void initFragments() {
        order1 = new OrderFgm();
        order2 = new OrderFgm();
        order3 = new OrderFgm();
        order4 = new OrderFgm();
        fgms.add(order1);
        fgms.add(order2);
        fgms.add(order3);
        fgms.add(order4);

    }

    public void initViewPager() {
        viewPager.setAdapter(new BaseFragmentPagerAdapter(this.getChildFragmentManager(), fgms));
        // Set before the listener is added, so no onPageSelected fires here and currIndex keeps
        // its default 0, which matches this page.
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * Index of the last page reported by onPageSelected; RollLayout measures the indicator's
     * position from it.
     */
    private int currIndex;

    /**
     * Moves the indicator by its left margin, one indicator width per page. When position equals
     * currIndex the drag goes toward the next page: currIndex 1, width 200, offset 0.5 gives 200 +
     * 100 = 300. The other branch counts back from currIndex by the part of the width not yet
     * covered: currIndex 2, width 200, offset 0.25 gives 400 - 150 = 250.
     */
    private void RollLayout(int position, float offset) {
        LinearLayout.LayoutParams rollParams = (LinearLayout.LayoutParams) roll
                .getLayoutParams();
        if (currIndex == position) {
            rollParams.leftMargin = (int) ((currIndex * roll.getWidth()) + roll
                    .getWidth() * offset);
        } else if (currIndex > offset) {
            rollParams.leftMargin = (int) ((currIndex * roll.getWidth()) - roll
                    .getWidth() * (1 - offset));
        }
        // If neither branch applies, the unchanged params are set back.
        roll.setLayoutParams(rollParams);
    }

    /**
     * Gives the indicator one tab's share of the width. It first uses the screen width divided by
     * the page count, then, once ll_top is measured, that row's measured width divided the same
     * way. For example, a 1080-pixel screen and four pages give a first width of 270.
     */
    public void initRoll() {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        final LinearLayout.LayoutParams rollParams = (LinearLayout.LayoutParams) roll
                .getLayoutParams();

        ViewTreeObserver vto = ll_top.getViewTreeObserver();
        // The listener is never removed, so any later change in ll_top's width also resizes the
        // indicator.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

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

        // Applied at once so the indicator has a width before the first pre-draw pass replaces it
        // with the measured value.
        rollParams.width = screenW / fgms.size();
        roll.setLayoutParams(rollParams);
    }

    /**
     * Feeds pager scrolling into the indicator, and selection into currIndex and the tab colours.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RollLayout(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Stored before recolouring so later scroll callbacks measure from the new page.
            currIndex = position;
            UpdateTitle(position);
        }
    }

    /**
     * Jumps to the tab's page without animation.
     */
    public class CurrentListener implements View.OnClickListener {
        private int index = 0;

        public CurrentListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (viewPager != null) {
                viewPager.setCurrentItem(index, false);
                // Called here as well because the pager reports no selection when the tapped page
                // is already current.
                UpdateTitle(index);
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        Bundle bd = null;
        // Each page gets a new Bundle, so no page shares another's arguments.
        bd = new Bundle();
        bd.putInt("state", -1);
        order1.setArguments(bd);
        bd = new Bundle();
        bd.putInt("state", 1);
        order2.setArguments(bd);
        bd = new Bundle();
        bd.putInt("state", 2);
        order3.setArguments(bd);
        bd = new Bundle();
        bd.putInt("state", 3);
        order4.setArguments(bd);
    }

    /**
     * Resets all four tabs to the normal colour, then marks the one at index type; an index
     * outside 0 to 3 leaves every tab normal.
     */
    public void UpdateTitle(int type) {
        int tabNormalColor = getResources().getColor(R.color.black);
        int tabSelectedColor = getResources().getColor(R.color.colorB96816);
        aq.id(R.id.tab_text_1).textColor(tabNormalColor);
        aq.id(R.id.tab_text_2).textColor(tabNormalColor);
        aq.id(R.id.tab_text_3).textColor(tabNormalColor);
        aq.id(R.id.tab_text_4).textColor(tabNormalColor);
        switch (type) {
            case 0:
                aq.id(R.id.tab_text_1).textColor(tabSelectedColor);
                break;
            case 1:
                aq.id(R.id.tab_text_2).textColor(tabSelectedColor);
                break;
            case 2:
                aq.id(R.id.tab_text_3).textColor(tabSelectedColor);
                break;
            case 3:
                aq.id(R.id.tab_text_4).textColor(tabSelectedColor);
                break;


        }

    }

}
