package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可添加底部View的GridView。
 * <p>
 * The adapter is wrapped: after the data items the last row is padded with empty cells, and each
 * footer takes one full row (the footer in the first cell, stretched over the grid's width, and
 * empty cells after it). Footer rows count as items, so getCount() - 1 is the last footer cell.
 */
public class GridViewWithHAF extends GridView {

    private final ArrayList<FooterContainer> mFooters = new ArrayList<>();
    private FooterAdapter mFooterAdapter;

    public GridViewWithHAF(Context context) {
        super(context);
    }

    public GridViewWithHAF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHAF(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a view shown in its own full-width row below all items. It may be called before or
     * after setAdapter.
     */
    public void addFooterView(View v) {
        FooterContainer container = new FooterContainer(getContext());
        ViewParent parent = v.getParent();
        // A view can have only one parent; addView throws if v is still attached elsewhere.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
        container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooters.add(container);
        if (mFooterAdapter != null) {
            // Footer rows change getCount(), so an adapter already set must be notified.
            mFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            mFooterAdapter = null;
            super.setAdapter(null);
            return;
        }
        // Every setAdapter wraps anew. Footers added earlier stay in mFooters and appear with the
        // new adapter.
        mFooterAdapter = new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    /**
     * Columns in use. Before the first measure an AUTO_FIT grid has none yet; one is assumed.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /** The width a footer row spans: the grid without its padding. */
    private int rowWidth() {
        // This is 0 or less before the first measure; FooterContainer then falls back to its own
        // spec.
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Holds a footer view. Measured as wide as the whole row instead of one column.
     */
    private class FooterContainer extends FrameLayout {

        FooterContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // GridView measures each cell at one column's width. EXACTLY at the row width lets the
            // footer in the first cell span all columns.
            int width = rowWidth();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    /**
     * An empty cell. It is as tall as the tallest earlier cell of its row, because the grid
     * places the next row below the last cell of a row.
     */
    private class EmptyCell extends View {
        int position;

        EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            ViewParent parent = getParent();
            if (parent == GridViewWithHAF.this) {
                int index = indexOfChild(this);
                // Number of cells before this one in its row. At position 7 with 3 columns, 7 % 3
                // = 1, so one cell is checked.
                int before = position % columns();
                // Stops at the first attached child, since earlier cells of the row may already be
                // off screen.
                for (int k = 1; k <= before && index - k >= 0; k++) {
                    View cell = getChildAt(index - k);
                    if (cell != this) {
                        height = Math.max(height, cell.getMeasuredHeight());
                    }
                }
            }
            // An empty cell after a footer takes the footer's height. The first cell of a row
            // would get height 0.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        /** Data items plus the empty cells that complete their last row. */
        private int paddedDataCount() {
            int count = adapter.getCount();
            int columns = columns();
            int rest = count % columns;
            // 7 items in 3 columns leave 1, so 7 + 3 - 1 = 9 cells, two of them empty.
            return rest == 0 ? count : count + columns - rest;
        }

        private boolean isData(int position) {
            return position < adapter.getCount();
        }

        @Override
        public int getCount() {
            // Each footer adds a full row. 7 items, 3 columns and 2 footers give 9 + 6 = 15.
            return paddedDataCount() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Empty cells and footer cells have no item and id -1.
            return isData(position) ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return isData(position) ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Empty cells and footer rows are disabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return isData(position) && adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // The original types, plus one for empty cells.
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isData(position)) {
                return adapter.getItemViewType(position);
            }
            int footerPosition = position - paddedDataCount();
            if (footerPosition >= 0 && footerPosition % columns() == 0) {
                // Each footer has exactly one view: never recycled into other positions.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            // One past the wrapped adapter's last type marks empty cells, so they are recycled
            // only among themselves.
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isData(position)) {
                return adapter.getView(position, convertView, parent);
            }
            int footerPosition = position - paddedDataCount();
            if (footerPosition >= 0 && footerPosition % columns() == 0) {
                // With 3 columns, footer positions 0, 3 and 6 are footers 0, 1 and 2.
                return mFooters.get(footerPosition / columns());
            }
            EmptyCell cell = convertView instanceof EmptyCell
                    ? (EmptyCell) convertView : new EmptyCell(parent.getContext());
            // Updated on every reuse; onMeasure uses it to find the cell's column.
            cell.position = position;
            return cell;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty() && mFooters.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Registered on both adapters. Changes in the wrapped adapter reach the grid directly,
            // and notifyDataSetChanged here after addFooterView does too.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
