/*
 * Gallery that takes over a touch gesture once the finger has moved more than OFFSETX pixels
 * sideways from where it went down; below that, Gallery's own interception rule decides.
 */
package com.cn.qt.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class WithScrollGallery extends Gallery {
	float startX;
	private final static int OFFSETX = 50;

	public WithScrollGallery(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	/*
	 * 针对不同的滑动来过滤事件：横向滑动超过偏移量时由 Gallery 拦截，
	 * 否则交给默认处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
		} else {
			// Down at x 100 and a move to 160 differ by 60, more than 50, so the Gallery
			// intercepts; vertical movement is not checked.
			if (Math.abs(startX - ev.getX()) > OFFSETX) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
