package com.cn.qt.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures to the full height of all its rows, so the
 * ScrollView does the scrolling.
 */
public class WithScrollListView extends ListView {

	public WithScrollListView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	/**
	 * Only the height spec is replaced; the width keeps the parent's. Integer.MAX_VALUE >> 2 is
	 * 2^30 - 1, because the top two bits hold the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold lets every row count toward the height
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
