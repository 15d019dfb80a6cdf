/*
 * List counterpart of the load-more grid, with the same footer, flags and trigger. When scrolling
 * stops at the last position it calls onLoadMore once, then waits for onLoadComplete before it
 * asks again. A linked RefreshAndLoadMoreView blocks loading while it refreshes, and that view in
 * turn skips its touch handling while this list reports isLoading, so linking both ways keeps
 * refresh and load from overlapping. An extra onLoadEnd(String) sets a custom end message.
 */
package com.cn.ralronor.yzxds.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.ralronor.yzxds.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 底部Item布局
     */
    private View footerView;

    /**
     * Both rows are shown or hidden together, and only by onLoadEnd(boolean).
     */
    private LinearLayout llFooter, llFooterItem;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    private TextView tipContext;

    /**
     * 上拉载入加载更多的监听器
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * 是否还有更多数据
     */
    private boolean isHaveMoreData = true;

    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;


    /**
     * The refresh layout reads this through isLoading() to hold back pull-to-refresh during a
     * load.
     */
    private boolean isLoading = false;

    public interface OnLoadMoreListener {

        /**
         * 当Listview拖到最底部时的回调
         */
        void onLoadMore();

        void onScroll(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        footerView = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer,
                null);

        progressBar = (ProgressBar) footerView
                .findViewById(R.id.footer_progressbar);

        tipContext = (TextView) footerView
                .findViewById(R.id.footer_hint_textview);

        llFooter = (LinearLayout) footerView
                .findViewById(R.id.llFooter);

        llFooterItem = (LinearLayout) footerView
                .findViewById(R.id.llFooterItem);

        // Added with no data object and as non-selectable, so the footer row is not treated as a
        // selectable list item.
        addFooterView(footerView, null, false);
        setOnScrollListener(this);

    }

    public void setRefreshAndLoadMoreView(
            RefreshAndLoadMoreView mRefreshAndLoadMoreView) {
        this.mRefreshAndLoadMoreView = mRefreshAndLoadMoreView;
    }

    /**
     * The footer always follows the flag: false shows the end hint without the spinner, true shows
     * the loading hint with the spinner.
     */
    public void setHaveMoreData(boolean isHaveMoreData) {
        this.isHaveMoreData = isHaveMoreData;
        if (!isHaveMoreData) {
            tipContext.setText("只有这么多啦");
            progressBar.setVisibility(View.GONE);
        } else {
            tipContext.setText("正在加载");
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onLoadEnd() {
        setHaveMoreData(false);
    }

    public void onLoadEnd(boolean tag) {
        setHaveMoreData(false);
        if (tag) {
            llFooter.setVisibility(View.VISIBLE);
            llFooterItem.setVisibility(View.VISIBLE);
        } else {
            llFooter.setVisibility(View.GONE);
            llFooterItem.setVisibility(View.GONE);
        }
    }

    /**
     * The given text replaces the default end hint that setHaveMoreData has just set.
     */
    public void onLoadEnd(String content) {
        setHaveMoreData(false);
        tipContext.setText(content);
        progressBar.setVisibility(View.GONE);
    }

    public void onLoadHave() {
        setHaveMoreData(true);
    }

    /**
     * Callers must call this after each load finishes, or isLoading stays true and every later
     * trigger is skipped.
     */
    public void onLoadComplete() {
        isLoading = false;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // - 判断是否滚到底部
        boolean isIdle = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        if (isIdle) {

            // getCount includes the footer, so this holds only once the footer row is reached;
            // with 20 items the count is 21, and position 20 must be the last visible.
            boolean atEnd = view.getLastVisiblePosition() == view.getCount() - 1;
            boolean hasRefreshView = mRefreshAndLoadMoreView != null;

            boolean refreshIdle = true;
            if (mRefreshAndLoadMoreView != null) {
                refreshIdle = !mRefreshAndLoadMoreView.isRefreshing();
            }

            boolean notLoading = !isLoading;
            boolean hasListener = mOnLoadMoreListener != null;
            boolean hasMore = isHaveMoreData;

            // Main path: needs a linked refresh view that is not refreshing, plus no pending load,
            // a listener and more data.
            boolean shouldLoadMore = atEnd //
                    && hasRefreshView //
                    && refreshIdle//
                    && notLoading//
                    && hasListener //
                    && hasMore;

            // The fallback applies only when no refresh view is attached; isNotRefreshing is
            // computed but not used.
            boolean isLast;
            isLast = view.getLastVisiblePosition() == view.getCount() - 1;

            boolean isNotNull = mRefreshAndLoadMoreView != null;
            boolean isNotRefreshing = false;
            if (isNotNull) {
                isNotRefreshing = !mRefreshAndLoadMoreView.isRefreshing();
            }

            boolean isNotloading;
            isNotloading = !isLoading;

            boolean isHaveListener;
            isHaveListener = mOnLoadMoreListener != null;

            boolean isHaveMore = isHaveMoreData;

            boolean shouldLoadMore1;

            // 未设置刷新控件时的后备判断
            shouldLoadMore1 = isLast && !isNotNull && isNotloading && isHaveListener && isHaveMore;

            // Only one branch runs, and the fallback needs no refresh view to be linked, so each
            // idle event sends at most one onLoadMore.
            if (shouldLoadMore) {
                // Set before the callback so a further scroll event during the request cannot
                // start another one.
                this.isLoading = true;
                mOnLoadMoreListener.onLoadMore();
            } else {

                if (shouldLoadMore1) {
                    this.isLoading = true;
                    mOnLoadMoreListener.onLoadMore();
                }

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Scroll positions are forwarded unchanged on every scroll callback, whether or not a load
        // is running.
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }

    }

    /**
     * 设置滚动接口
     *
     * @param onLoadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

}
