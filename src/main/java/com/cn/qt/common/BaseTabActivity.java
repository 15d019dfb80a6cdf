/*
 * Tab activity that takes the tab indicator views declared in its layout, keeps them by view id,
 * and then empties the tab widget. Each addTab call can then reuse one of those views as the
 * indicator of a new tab. Tab content comes from a view id, an intent, or this activity as the
 * content factory.
 */
package com.cn.qt.common;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;

public class BaseTabActivity extends TabActivity implements TabContentFactory,OnTabChangeListener {
	
	// 按id保存布局中原有的tab视图
	private SparseArray<View> mTabViewArray = new SparseArray<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}
	
	@Override
	public View createTabContent(String tag) {
		return null;
	}

	@Override
	public void onTabChanged(String tabId) {
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after the content is set. Each child of the tab widget is stored under its own id
		// before all of them are removed, so indicators appear only for tabs added later.
		final int count = getTabWidget().getChildCount();
		for (int i = 0; i < count; i++) {
			final View tabView = getTabWidget().getChildAt(i);
			mTabViewArray.put(tabView.getId(), tabView);
		}
		getTabWidget().removeAllViews();
	}
	
	/**
	 * 添加tab
	 * @param tab 名字
	 * @param tabViewId
	 * @param contentViewId
	 */
	public void addTab(String tab,int tabViewId, int contentViewId){
		TabSpec tabspec=newTabSpec(tab, tabViewId).setContent(contentViewId);
		getTabHost().addTab(tabspec);
	}
	
	public void addTab(String tab,int tabViewId,Intent content){
		TabSpec tabspec=newTabSpec(tab, tabViewId).setContent(content);
		getTabHost().addTab(tabspec);
	}
	
	public void addTab(String tab,int tabViewId){
		TabSpec tabspec=newTabSpec(tab, tabViewId).setContent(this);
		getTabHost().addTab(tabspec);
	}

	
	private TabSpec newTabSpec(String tab,int tabViewId){
		// tabViewId must match a view id from the original tab widget; otherwise get returns null.
		View tabView = mTabViewArray.get(tabViewId);
		return getTabHost().newTabSpec(tab).setIndicator(tabView);
	}
}
