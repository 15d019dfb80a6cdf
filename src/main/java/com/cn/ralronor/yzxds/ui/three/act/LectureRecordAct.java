/*
 * Shows two LiveFgm pages, built with 0 and 1, in a ViewPager under two tab texts and a sliding
 * indicator bar. initView looks up the views, then runs initFragments, initRoll and initViewPager
 * in that order. Tapping a tab text moves the pager. Page callbacks move the indicator's left
 * margin and recolor the tab texts. The listeners share currIndex, the last selected page.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cn.qt.aq.AQuery;
import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.three.fgm.LiveFgm;

import java.util.ArrayList;

public class LectureRecordAct extends QTBaseActivity {
	private LiveFgm live1,live2;
	private ArrayList<Fragment> fgms = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private LinearLayout roll;
	private LinearLayout ll_top;
	private int currIndex;
	private int offset;
	@Override
	public int bindLayout() {
		return R.layout.a_lecture_record;
	}

	@Override
	public void initView() {
		setTitle("讲座记录", "", true);
		viewPager = (ViewPager) aq.id(R.id.viewPager).getView();
		roll = (LinearLayout) aq.id(R.id.roll).getView();
		ll_top = (LinearLayout) aq.id(R.id.ll_top).getView();
		// initRoll divides by fgms.size(), so the fragments must be added first; with an empty
		// list that division would throw.
		initFragments();
		initRoll();
		initViewPager();
	}

	private void initFragments() {
		live1 = new LiveFgm(0);
		live2 = new LiveFgm(1);
		fgms.add(live1);
		fgms.add(live2);
		// Each tab text gets a listener holding its page index, in the same order the fragments
		// were added.
		aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
		aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
	}
	
	public void initViewPager() {
		viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fgms));
		// Jumps to the first page without animation before the page listener is registered, so no
		// page callback runs for this jump.
		viewPager.setCurrentItem(0, false);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());		
	}
	
	public void initRoll(){
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = screenW / fgms.size();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) roll.getLayoutParams();
		ViewTreeObserver vto = ll_top.getViewTreeObserver();
		// Size the indicator to one tab's width once the top bar is measured
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int height = ll_top.getMeasuredHeight();
				int width = ll_top.getMeasuredWidth();
				// Measured width is zero until layout, so the indicator is sized here rather than
				// in initRoll.
				// Only a changed width is set again: setLayoutParams asks for a new layout, which would
				// run this again before the next draw without end.
				if (lp.width == (width / fgms.size())) {
					return true;
				}
				lp.width = (width / fgms.size());
				roll.setLayoutParams(lp);
				return true;
			}
		});
	}
	
	/**
	 * Resets both tabs to the normal color, then colors only the tab matching tabId; any other
	 * value leaves both normal.
	 */
	public void UpdateTitle(int tabId) {
		int normalColor = getResources().getColor(R.color.color676767);
		int selectedColor = getResources().getColor(R.color.colorBA6814);
		aq.id(R.id.tab_text_1).textColor(normalColor);
		aq.id(R.id.tab_text_2).textColor(normalColor);
		switch (tabId) {
		case 0:
			aq.id(R.id.tab_text_1).textColor(selectedColor);
			break;
		case 1:
			aq.id(R.id.tab_text_2).textColor(selectedColor);
			break;
		}
	}
	
	public class CurrentListener implements View.OnClickListener {
		private int index = 0;

		public CurrentListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View paramView) {
			// Smooth-scrolls to the page; the pager then calls onPageSelected, which updates
			// currIndex and the tab colors.
			viewPager.setCurrentItem(index);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) roll.getLayoutParams();
			// Move the indicator along with the swipe
			if(currIndex == position){
				ll.leftMargin = (int) (currIndex*roll.getWidth() + roll.getWidth()*positionOffset);
			}else if(currIndex > positionOffset){
				ll.leftMargin = (int) (currIndex*roll.getWidth()-(1.0f-positionOffset)*roll.getWidth());
			}
			roll.setLayoutParams(ll);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// onPageScrolled places the indicator relative to this index.
			currIndex = position;
			UpdateTitle(position);
		}
		
	}
}
