/*
 * Pull-to-refresh container that uses the primary color for all four spinner colors and skips its
 * own touch handling while a linked list is loading more data. It reads only the list's isLoading
 * flag; the list reads this view's refreshing state in return.
 */
package com.cn.ralronor.yzxds.widget.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cn.ralronor.yzxds.R;

/**
 * 下拉刷新、上拉加载更多父布局
 */
public class RefreshAndLoadMoreView extends SwipeRefreshLayout {
    private LoadMoreListView mLoadMoreListView;

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        setColorSchemeColors(res.getColor(R.color.primary), //
                res.getColor(R.color.primary), //
                res.getColor(R.color.primary), //
                res.getColor(R.color.primary));
    }

    /**
     * @param loadMoreListView setLoadMoreListView
     */
    public void setLoadMoreListView(LoadMoreListView  loadMoreListView ) {
        // Optional; with no linked list, touches are always handled normally.
        this.mLoadMoreListView  = loadMoreListView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means this layout does not process the pull
        // gesture while the list is loading.
        if (mLoadMoreListView  != null && mLoadMoreListView .isLoading()) {// 当正在上拉加载时，不允许下拉刷新
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
