/*
 * Shows three LetterBoxFgm pages in a ViewPager under three tab labels, with the roll bar sliding
 * beneath the labels. initView finds the views, then builds the pages, sizes the bar and sets up
 * the pager, in that order, because the bar width and the adapter both depend on the filled fgms
 * list. While a page is dragged, MyOnPageChangeListener moves the bar; when a page settles, it
 * recolours the labels. Tapping a label jumps straight to its page. currIndex is shared by the
 * listener and RollLayout.
 */
package com.cn.ralronor.yzxds.ui.four.fgm;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.ui.one2.fgm.LetterBoxFgm;

import java.util.ArrayList;

public class AskOrderFgm extends QTBaseFragment {

	private ViewPager viewPager;// 用来放置界面切换
	private int currIndex;// 当前页下标
	private LetterBoxFgm one, two, three;
	private LinearLayout roll;
	private ArrayList<Fragment> fgms = new ArrayList<Fragment>();
	private LinearLayout ll_top;

	@Override
	public int bindLayout() {
		return R.layout.f_ask_order;
	}

	@Override
	public void initView(View view) {

		viewPager = (ViewPager) aq.id(R.id.viewPager).getView();
		roll = (LinearLayout) aq.id(R.id.roll).getView();
		ll_top = (LinearLayout) aq.id(R.id.ll_top).getView();

		// Must run before initRoll and initViewPager, which both use fgms; with an empty list
		// initRoll would divide by zero.
		initFragments();
		initRoll();
		initViewPager();

		aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
		aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
		aq.id(R.id.tab_text_3).clicked(new CurrentListener(2));

	}

	private void initFragments() {

		// Guarded so that a second view build keeps the same three fragments instead of adding
		// three more; each fragment gets its own setType value.
		if (fgms.size() == 0) {
			one = new LetterBoxFgm();
			one.setType(-1);

			two = new LetterBoxFgm();
			two.setType(0);

			three = new LetterBoxFgm();
			three.setType(1);

			fgms.add(one);
			fgms.add(two);
			fgms.add(three);
		}
	}

	public void initViewPager() {

		viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fgms));
		viewPager.setCurrentItem(0, false);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			RollLayout(position, positionOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			// Kept for RollLayout, which measures drag progress from the page that last settled.
			currIndex = position;

			UpdateTitle(position);
		}
	}

	/**
	 * 滚动动作
	 * 
	 * @param position
	 * @param offset
	 *            in the range [0, 1]
	 */
	private void RollLayout(int position, float offset) {
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) roll.getLayoutParams();
		// Dragging forward from the settled page moves the bar by offset widths: with a 360px bar,
		// currIndex 1 and offset 0.5, leftMargin is 360 + 180 = 540.
		if (currIndex == position) {
			ll.leftMargin = (int) (currIndex * (roll.getWidth()) + roll.getWidth() * offset);
		} else if (currIndex > offset) {
			ll.leftMargin = (int) (currIndex * roll.getWidth() - ((1 - offset) * roll.getWidth()));
		}
		roll.setLayoutParams(ll);
	}

	/**
	 * 初始化滚动
	 */
	public void initRoll() {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) roll.getLayoutParams();
		ViewTreeObserver vto = ll_top.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int width = ll_top.getMeasuredWidth();
				// Recomputed before every draw, because the measured bar width is only known after
				// layout. Returning true lets the draw proceed.
				// Only a changed width is set again: setLayoutParams asks for a new layout, which would
				// run this again before the next draw without end.
				if (lp.width == width / fgms.size()) {
					return true;
				}
				lp.width = width / fgms.size();
				roll.setLayoutParams(lp);
				return true;
			}
		});
		// The screen width split per page gives the bar a first width before layout; the pre-draw
		// listener then replaces it with the measured bar width.
		lp.width = screenW / fgms.size();
		roll.setLayoutParams(lp);
	}

	public class CurrentListener implements View.OnClickListener {
		private int index = 0;

		public CurrentListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (viewPager != null) {
				viewPager.setCurrentItem(index, false);
				UpdateTitle(index);
			}
		}
	}

	/**
	 * 更新标题颜色
	 * 
	 * @param tabId
	 */
	public void UpdateTitle(int tabId) {

		int normalColor = getResources().getColor(R.color.black);
		int selectedColor = getResources().getColor(R.color.colorB96816);

		// All labels go back to the normal colour first, so only the chosen one stays highlighted;
		// a tabId outside 0 to 2 leaves all three normal.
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
}
