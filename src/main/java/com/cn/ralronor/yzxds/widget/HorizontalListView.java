/*
 * Lays out adapter views left to right, keeps only the visible ones as children, and puts views
 * that leave the screen into per-type queues to hand back to the adapter as convertView. The
 * shared state is mFirstPosition, mFirstLeft and the children themselves. onLayout rebuilds this
 * state after data or size changes, and scrolling shifts the children, then fill() adds or removes
 * views at both ends and correctEdges() pushes the content back from the ends. Drags come through
 * a GestureDetector, and flings come from a Scroller stepped once per animation frame by
 * mFlingRunnable.
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向列表：按适配器顺序从左到右排列子View，可拖动和惯性滑动，移出屏幕的View会被复用
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;

    /** Adapter position of the leftmost child. */
    private int mFirstPosition = 0;

    /** Left edge of the leftmost child, kept across data changes and re-layouts. */
    private int mFirstLeft = 0;

    /**
     * Set by the observer, setAdapter and setSelection. The next onLayout clears it after
     * recycling every child and starting again from mFirstPosition.
     */
    private boolean mDataChanged = false;

    /** Views that left the screen, one list per adapter view type. */
    private final List<LinkedList<View>> mRecycler = new ArrayList<>();

    /**
     * Its x always starts at 0 for each fling. Only the change from mLastFlingX between frames is
     * applied.
     */
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mLastFlingX;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The place is kept, and onLayout rebuilds from the same first position and left edge.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set cannot keep its place, so the list returns to its start.
            mDataChanged = true;
            mFirstPosition = 0;
            mFirstLeft = getPaddingLeft();
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, mGestureListener);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Padding from the layout attributes is already applied by the super constructor.
        mFirstLeft = getPaddingLeft();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A running fling would otherwise keep scrolling the new content.
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        // Views from the old adapter must not reach the new one as convertView.
        mRecycler.clear();
        mFirstPosition = 0;
        mFirstLeft = getPaddingLeft();
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        mScroller.forceFinished(true);
        // The chosen item is placed at the left padding. Near the end, correctEdges then pushes it
        // right. For example, selecting the last item leaves it right-aligned, with earlier items
        // filling in to its left.
        mFirstPosition = position;
        mFirstLeft = getPaddingLeft();
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this gives mFirstPosition - 1.
        return mFirstPosition + getChildCount() - 1;
    }

    // ---------------------------------------------------------------- measure and layout

    /**
     * With a wrap_content height the list is as tall as its first item (plus padding).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the default measure, which takes the size from the spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // The current first child is reused only when it shows position 0. Otherwise a view for
        // position 0 is borrowed from the adapter and put into the recycler afterwards, so the
        // next layout can reuse it.
        View first = getChildCount() > 0 && mFirstPosition == 0 ? getChildAt(0) : null;
        boolean borrowed = first == null;
        if (borrowed) {
            first = obtainView(0);
        }
        ViewGroup.LayoutParams lp = first.getLayoutParams();
        int childWidthSpec = lp != null && lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        first.measure(childWidthSpec, childHeightSpec);
        int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        // Example: a first item 80 px tall with 8 px top and bottom padding needs 96. Under an
        // AT_MOST limit of 90 the list is 90.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        if (borrowed) {
            recycle(0, first);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            removeAllViewsInLayout();
            return;
        }
        int count = mAdapter.getCount();
        // A size or position change also rebuilds, because child heights depend on the list's
        // height.
        if (mDataChanged || changed) {
            // Rebuild from the remembered first position, so the list keeps its place.
            if (getChildCount() > 0) {
                // Taken from the live first child, so the rebuilt row starts where the scrolled
                // content was.
                mFirstLeft = getChildAt(0).getLeft();
            }
            // Each child is recycled under its own position, which is its index plus
            // mFirstPosition.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycle(mFirstPosition + i, getChildAt(i));
            }
            removeAllViewsInLayout();
            // The data shrank below the first position. For example, a first position of 10 with a
            // count of 4 restarts at 3 from the left padding, and correctEdges then fills in to
            // its left.
            if (mFirstPosition >= count) {
                mFirstPosition = Math.max(0, count - 1);
                mFirstLeft = getPaddingLeft();
            }
            // If the number of view types changed, the queued views are dropped. recycle() regrows
            // one queue per type.
            if (mRecycler.size() != mAdapter.getViewTypeCount()) {
                mRecycler.clear();
            }
            mDataChanged = false;
        }
        if (count == 0) {
            return;
        }
        // fill() needs at least one child to place the others against.
        if (getChildCount() == 0) {
            View child = addChild(mFirstPosition, -1);
            layoutChild(child, mFirstLeft);
        }
        fill();
        correctEdges();
    }

    private void fill() {
        int right = getWidth() - getPaddingRight();
        int count = mAdapter.getCount();
        // 先移除完全移出屏幕的View，至少保留一个作为排列的参照
        while (getChildCount() > 1 && getChildAt(0).getRight() <= getPaddingLeft()) {
            View child = getChildAt(0);
            removeViewInLayout(child);
            recycle(mFirstPosition, child);
            mFirstPosition++;
        }
        // Children starting at or beyond the right edge are removed from the end. Their position
        // is mFirstPosition plus their index.
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= right) {
            int index = getChildCount() - 1;
            View child = getChildAt(index);
            removeViewInLayout(child);
            recycle(mFirstPosition + index, child);
        }
        // 右侧补齐
        View last = getChildAt(getChildCount() - 1);
        // Each new child starts at the previous child's right edge, until the edge is covered or
        // the last item is reached.
        while (last.getRight() < right && getLastVisiblePosition() < count - 1) {
            View child = addChild(getLastVisiblePosition() + 1, -1);
            layoutChild(child, last.getRight());
            last = child;
        }
        // 左侧补齐
        View first = getChildAt(0);
        while (first.getLeft() > getPaddingLeft() && mFirstPosition > 0) {
            // It is added at index 0 using the old first position minus one, and only then is
            // mFirstPosition decremented. Its left is set so that its right edge meets the
            // previous first child.
            View child = addChild(mFirstPosition - 1, 0);
            mFirstPosition--;
            layoutChild(child, first.getLeft() - child.getMeasuredWidth());
            first = child;
        }
        // Saved so that a later rebuild in onLayout starts from the same left edge.
        mFirstLeft = getChildAt(0).getLeft();
    }

    /**
     * Keeps the content inside the list: the first item never moves right of the left padding,
     * and the last item never leaves a gap on the right while earlier items are hidden on the
     * left.
     *
     * @return true when the content had to be pushed back (an edge was reached)
     */
    private boolean correctEdges() {
        if (getChildCount() == 0) {
            return false;
        }
        int shift = 0;
        int right = getWidth() - getPaddingRight();
        View last = getChildAt(getChildCount() - 1);
        // Example: with a width of 500, no padding, and the last item ending at 420, the shift is
        // 80.
        if (getLastVisiblePosition() == mAdapter.getCount() - 1 && last.getRight() < right) {
            shift = right - last.getRight();
        }
        View first = getChildAt(0);
        // When the first item is also shown, the shift is cut back so it stays at the left
        // padding. Content narrower than the list therefore stays at the left and does not move.
        if (mFirstPosition == 0 && first.getLeft() + shift > getPaddingLeft()) {
            shift = getPaddingLeft() - first.getLeft();
        }
        if (shift == 0) {
            return false;
        }
        offsetChildren(shift);
        // Items uncovered by the shift are added and those pushed out are removed.
        fill();
        return true;
    }

    private void offsetChildren(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
    }

    /**
     * Moves the content by distance pixels (positive: towards the end of the list).
     *
     * @return true when an end of the list stopped the move
     */
    private boolean scrollContentBy(int distance) {
        if (mAdapter == null || getChildCount() == 0 || distance == 0) {
            return false;
        }
        // A positive distance moves every child left. For example, a distance of 30 moves each
        // child 30 px left.
        offsetChildren(-distance);
        fill();
        boolean atEdge = correctEdges();
        invalidate();
        return atEdge;
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convertView = null;
        // poll() removes the view from its queue, so one view is never handed out twice.
        if (type >= 0 && type < mRecycler.size() && !mRecycler.get(type).isEmpty()) {
            convertView = mRecycler.get(type).poll();
        }
        return mAdapter.getView(position, convertView, this);
    }

    private void recycle(int position, View view) {
        // Positions outside the current count, for example after the data shrank, are not queued,
        // and their view is not reused.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        int type = mAdapter.getItemViewType(position);
        // A negative type, such as IGNORE_ITEM_VIEW_TYPE, marks views that must not be reused.
        if (type < 0) {
            return;
        }
        while (mRecycler.size() < mAdapter.getViewTypeCount()) {
            mRecycler.add(new LinkedList<View>());
        }
        if (type < mRecycler.size()) {
            mRecycler.get(type).offer(view);
        }
    }

    private View addChild(int position, int index) {
        View child = obtainView(position);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The last argument stops addViewInLayout from requesting another layout. This matters
        // because the call also runs during scrolling and inside onLayout.
        addViewInLayout(child, index, lp, true);
        // This uses the current height, so views added before the first layout get an inner height
        // based on 0.
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        } else {
            // A wrap_content height may not exceed the list's inner height.
            heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        }
        child.measure(widthSpec, heightSpec);
        return child;
    }

    private void layoutChild(View child, int left) {
        int top = getPaddingTop();
        // Every child is top-aligned at the top padding.
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    // ---------------------------------------------------------------- touch

    /**
     * Children may be clickable; a horizontal drag beyond the touch slop is taken over from them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Read before the detector runs, because onDown stops the scroller.
                boolean wasFlinging = !mScroller.isFinished();
                mGestureDetector.onTouchEvent(ev);
                // A tap that stops a fling must not click the item under it.
                return wasFlinging;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a drag that is mostly horizontal is taken over, and vertical drags stay
                // with the children or the parent.
                if (dx > mTouchSlop && dx > dy) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed so the detector receives the whole gesture from down to up.
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener =
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    mScroller.forceFinished(true);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The detector's distanceX is the old x minus the new x, so dragging the
                    // finger left gives a positive value and moves the content toward the end.
                    scrollContentBy((int) distanceX);
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    mLastFlingX = 0;
                    // A left swipe has a negative velocityX, so negating it makes the scroller x
                    // grow, which moves the content toward the end. The bounds are unlimited
                    // because the list ends stop the fling in mFlingRunnable.
                    mScroller.fling(0, 0, (int) -velocityX, 0,
                            Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                    postOnAnimation(mFlingRunnable);
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                                && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                            // The child's index plus the first position gives the adapter
                            // position.
                            int position = mFirstPosition + i;
                            performItemClick(child, position, mAdapter.getItemId(position));
                            return true;
                        }
                    }
                    return false;
                }
            };

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // This returns false once the fling has ended or been stopped.
            if (!mScroller.computeScrollOffset()) {
                return;
            }
            int x = mScroller.getCurrX();
            int delta = x - mLastFlingX;
            mLastFlingX = x;
            // Reaching an end of the list stops the fling, so it does not keep pressing against
            // the edge.
            if (scrollContentBy(delta)) {
                mScroller.forceFinished(true);
                return;
            }
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mScroller.forceFinished(true);
        // A pending frame must not run after the view is detached.
        removeCallbacks(mFlingRunnable);
    }
}
