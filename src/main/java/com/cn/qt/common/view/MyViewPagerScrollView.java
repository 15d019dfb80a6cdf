/*
 * ScrollView that gives up a gesture once it turns mainly horizontal, so horizontal swipes can
 * reach children such as a pager while vertical drags still scroll it. A GestureDetector passes
 * each scroll step to YScrollDetector, which clears canScroll at the first step that moves more
 * sideways than up or down. canScroll stays false until ACTION_UP sets it back.
 */
package com.cn.qt.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyViewPagerScrollView extends ScrollView {
	View.OnTouchListener mGestureListener;
	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	private boolean canScroll = true;

	public MyViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Intercepts only when ScrollView itself would and the detector calls the step vertical;
		// because of &&, the detector sees an event only when the first test is true.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	/**
	 * @title 是否能滚动
	 * 
	 * @category 判断是上下滚，还是左右滚
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (canScroll) {
				// Ties count as vertical, so distances of 5 and 5 keep scrolling, while distanceX
				// 8 against distanceY 3 marks the gesture horizontal.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					// 上下滚动
					canScroll = true;
				} else {
					canScroll = false; // 左右滑动不允许滑动
				}
			}
			return canScroll;
		}
	}

}
