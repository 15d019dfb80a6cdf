/*
 * Shows four OrderFgm lists in a ViewPager under four tab labels, with a roll bar sliding beneath
 * the labels. initView builds the pages, sizes the bar and sets up the pager. doBusiness then
 * gives each page a "state" argument, which OrderFgm reads to filter its list. Drag and settle
 * events pass through MyOnPageChangeListener into RollLayout and UpdateTitle, and label taps go
 * through CurrentListener. currIndex and fgms are shared across these steps.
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

public class GWServiceOrderFgm extends QTBaseFragment {

	private ViewPager viewPager;// 用来放置界面切换
	private int currIndex;// 当前页下标
	private LinearLayout roll;
	private ArrayList<Fragment> fgms = new ArrayList<Fragment>();
	private LinearLayout ll_top;
	private OrderFgm order1, order2, order3, order4;
	private int type = 0;

	@Override
	public int bindLayout() {
		return R.layout.f_gw_service_order;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void initView(View view) {

		setTitle("我的订单", "", false);

		viewPager = (ViewPager) aq.id(R.id.viewPager).getView();
		roll = (LinearLayout) aq.id(R.id.roll).getView();
		ll_top = (LinearLayout) aq.id(R.id.ll_top).getView();

		initFragments();
		initRoll();
		initViewPager();

		aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
		aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
		aq.id(R.id.tab_text_3).clicked(new CurrentListener(2));
		aq.id(R.id.tab_text_4).clicked(new CurrentListener(3));

	}

	private void initFragments() {
		// The list is emptied first, so the size check always passes and each view build makes
		// four new pages for a new adapter.
		fgms.clear();
		if (fgms.size() == 0) {
			order1 = new OrderFgm();

			order2 = new OrderFgm();

			order3 = new OrderFgm();

			order4 = new OrderFgm();

			fgms.add(order1);
			fgms.add(order2);
			fgms.add(order3);
			fgms.add(order4);
		}
	}

	public void initViewPager() {

		// The child fragment manager ties the pages' lifecycle to this fragment rather than to the
		// activity.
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
			// Kept for RollLayout, which measures drag progress from the last settled page.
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
		// With four pages on a 1080px screen the bar is 270px wide; dragging from currIndex 1 at
		// offset 0.5 gives 270 + 135 = 405.
		if (currIndex == position) {
			ll.leftMargin = (int) (currIndex * (roll.getWidth()) + roll.getWidth() * offset);
		} else if (currIndex > offset) {
			ll.leftMargin = (int) (currIndex * roll.getWidth() - ((1 - offset) * roll.getWidth()));
		}
		roll.setLayoutParams(ll);
	}

	@Override
	public void doBusiness(Context mContext) {
		Bundle bundle = new Bundle();
		// With -1, OrderFgm sends no state parameter for this first page; the other three pages
		// send 1, 2 and 3.
		bundle.putInt("state", -1);
		// These are the instances that initFragments just put in fgms, so this relies on initView
		// having run first.
		order1.setArguments(bundle);

		Bundle bundle2 = new Bundle();
		bundle2.putInt("state", 1);
		order2.setArguments(bundle2);

		Bundle bundle3 = new Bundle();
		bundle3.putInt("state", 2);
		order3.setArguments(bundle3);

		Bundle bundle4 = new Bundle();
		bundle4.putInt("state", 3);
		order4.setArguments(bundle4);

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
				int height = ll_top.getMeasuredHeight();
				int width = ll_top.getMeasuredWidth();

				// Splits the measured bar width into four. The height is read but not used.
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
		// With four pages on a 1080px screen this gives 270px until the pre-draw listener sets the
		// measured bar width.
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

		// All four labels are reset first, so only the chosen one keeps the highlight colour; any
		// other tabId leaves them all in the normal colour.
		aq.id(R.id.tab_text_1).textColor(normalColor);
		aq.id(R.id.tab_text_2).textColor(normalColor);
		aq.id(R.id.tab_text_3).textColor(normalColor);
		aq.id(R.id.tab_text_4).textColor(normalColor);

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
		case 3:
			aq.id(R.id.tab_text_4).textColor(selectedColor);
			break;
		}
	}
}
