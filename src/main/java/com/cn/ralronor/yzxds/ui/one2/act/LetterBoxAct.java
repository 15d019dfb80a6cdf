/*
 * Builds a three-page mailbox screen. A ViewPager holds one conversation-list fragment and two
 * LetterBoxFgm pages set to type 0 and type 1. Each of the three tab labels jumps straight to its
 * page, and a strip called roll slides under the tabs as the pager scrolls. initView fills the
 * fragment list before the adapter is created, because the adapter is built from that list. Scroll
 * callbacks move the strip; page selection records currIndex, which the strip math depends on, and
 * recolours the tab text.
 */
package com.cn.ralronor.yzxds.ui.one2.act;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.one2.fgm.LetterBoxConversationListFgm;
import com.cn.ralronor.yzxds.ui.one2.fgm.LetterBoxFgm;

import java.util.ArrayList;

/**
 * @ClassName: LetterBoxAct
 * @Description: 信箱中心
 */
public class LetterBoxAct extends QTBaseActivity {
    private LinearLayout ll_top,roll;
    private ViewPager viewPager;
    private LetterBoxConversationListFgm one;
    private LetterBoxFgm two,three;
    private ArrayList<Fragment> fgms;
    /**
     * Index of the last selected page, set only in onPageSelected; RollLayout measures the strip
     * offset from it.
     */
    private int currIndex;
    private MyOnPageChangeListener onPageChangeListener;
    /**
     * The list is created once; initFragments clears it first, so calling it again does not add
     * duplicate pages.
     */
    public LetterBoxAct(){
       fgms = new ArrayList<>();
    }
    @Override
    public int bindLayout() {
        return R.layout.a_letter_box;
    }

    @Override
    public void initView() {
        setTitle("我的信箱","",true);

        viewPager = (ViewPager)aq.id(R.id.viewPager).getView();
        roll = (LinearLayout)aq.id(R.id.roll).getView();
        ll_top = (LinearLayout)aq.id(R.id.ll_top).getView();
        initFragments();
        initRoll();
        initViewPager();

    }

    private void initFragments(){
        fgms.clear();
        one = new LetterBoxConversationListFgm();

        two = new LetterBoxFgm();
        two.setType(0);
        three = new LetterBoxFgm();
        three.setType(1);

        fgms.add(one);
        fgms.add(two);
        fgms.add(three);
        // Tab ids map to page indexes 0, 1 and 2, in the order the fragments were added to fgms.
        aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
        aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
        aq.id(R.id.tab_text_3).clicked(new CurrentListener(2));
    }
    public void initViewPager() {
        viewPager.setAdapter(new BaseFragmentPagerAdapter(
                getSupportFragmentManager(), fgms));
        viewPager.setCurrentItem(0, false);
        onPageChangeListener=new MyOnPageChangeListener();
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * @Description：滚动标题改变位置
     */
    private void RollLayout(int position,float positionOffset) {
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) roll
                .getLayoutParams();
        // Dragging forward from the current page: leftMargin = currIndex*w + w*offset, e.g. w 120,
        // currIndex 1, offset 0.5 gives 180.
        if (currIndex == position) {
            ll.leftMargin = (int) (currIndex * roll.getWidth() + roll
                    .getWidth() * positionOffset);
        } else if (currIndex > positionOffset) {
            // Measures back from the current page, e.g. w 120, currIndex 1, scrolling to page 0
            // with offset 0.25 gives 120 - 0.75*120 = 30.
            ll.leftMargin = (int) (currIndex * roll.getWidth() - (1-positionOffset) * roll.getWidth());
        }
        roll.setLayoutParams(ll);
    }

   /**
    * Sizes the strip to one tab's width; it waits for a pre-draw because ll_top has no measured
    * width before layout.
    */
   public void initRoll(){
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) roll
                .getLayoutParams();
       ViewTreeObserver vto =  ll_top.getViewTreeObserver();
       vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
           @Override
           public boolean onPreDraw() {
               final int height =  ll_top.getMeasuredHeight();
               final int width =  ll_top.getMeasuredWidth();
               // Integer division over the page count, e.g. 360 px / 3 pages = 120 px per tab.
               int w = width/fgms.size();
               // Only a changed width is set again: setLayoutParams asks for a new layout, which would
               // run this again before the next draw without end.
               if (lp.width == w) {
                   return true;
               }
               lp.width =  w;
               roll.setLayoutParams(lp);
               return true;
           }
       });

    }
    /**
     * Every label is reset to the normal colour first, so only one stays highlighted; a tabId
     * outside 0–2 leaves all three normal.
     */
    public void UpdateTitle(int tabId) {
        int normalColor = getResources().getColor(R.color.color676767);
        int selectedColor = getResources().getColor(R.color.colorBA6814);
        aq.id(R.id.tab_text_1).textColor(normalColor);
        aq.id(R.id.tab_text_2).textColor(normalColor);
        aq.id(R.id.tab_text_3).textColor(normalColor);
        switch (tabId) {
        case 0:
            aq.id(R.id.tab_text_1).textColor(selectedColor);
            break;
        case 1:
            aq.id(R.id.tab_text_2).textColor(selectedColor);
            break;
        case 2:
            aq.id(R.id.tab_text_3).textColor(selectedColor);
            break;
        }
    }
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // Runs on every scroll frame, so the strip follows the finger rather than jumping when
            // the page settles.
            RollLayout(position,positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // currIndex must change here so the next scroll is measured from the newly selected
            // page.
            currIndex = position;
            UpdateTitle(position);
        }
    }
    public class CurrentListener implements View.OnClickListener {
        private int index = 0;

        public CurrentListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // Switches without animation; the pager then reports the selection through
            // onPageSelected, which updates currIndex and the tab colours.
            viewPager.setCurrentItem(index,false);

        }
    }
    @Override
    public void doBusiness(Context mContext) {

    }


}
