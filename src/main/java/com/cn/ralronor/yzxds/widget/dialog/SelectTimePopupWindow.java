/*
 * Shows a popup below an anchor view with three text options, hides the one that matches the
 * current state, and reports the tapped option's index, 0 to 2, through SelectListener. setData
 * must come before show, because the labels and the hidden option are applied during show. Each
 * show closes any popup this object already had open and builds a new one.
 */
package com.cn.ralronor.yzxds.widget.dialog;

import android.content.Context;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SelectTimePopupWindow implements View.OnClickListener {
    private View view;

    private MyPopupWindow.Builder builder;
    private AQuery aq;
    private Context mContext;

    /**
     * Index 0 to 2 of the option to hide; any other value hides none.
     */
    private int state;

    public void setData(List<String> list, int state) {
        this.list = list;
        this.state = state;
    }

    /**
     * When non-null it needs at least three entries, because three fixed indexes are read; null
     * keeps the layout's own texts.
     */
    private List<String> list = new ArrayList<>();

    public View show(Context context, View view) {
        mContext = context;
        if (builder != null) {
            builder.dismiss();
        }
        builder = new MyPopupWindow.Builder(context, R.layout.p_select_time);
        builder.setAll(false);
        builder.setAsDown(true);
        builder.show(true, view);
        // The popup content is kept for the click bindings and also returned, so callers can
        // adjust it further.
        this.view = builder.getView();

        aq = new AQuery(this.view);
        ClickView();
        return this.view;
    }

    private void ClickView() {
        aq.id(R.id.tv1).clicked(this);
        aq.id(R.id.tv2).clicked(this);
        aq.id(R.id.tv3).clicked(this);
        // Hiding removes only the row; indexes stay fixed, so with state 1 the visible rows still
        // report 0 and 2.
        if (state == 0) aq.id(R.id.tv1).gone();
        if (state == 1) aq.id(R.id.tv2).gone();
        if (state == 2) aq.id(R.id.tv3).gone();
        if (list != null) {
            // Entry 0 labels the first row, 1 the second and 2 the third, matching the indexes
            // reported on click.
            aq.id(R.id.tv1).text(list.get(0));
            aq.id(R.id.tv2).text(list.get(1));
            aq.id(R.id.tv3).text(list.get(2));
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the callback, so the listener runs with it already gone.
        builder.dismiss();
        switch (v.getId()) {
            case R.id.tv1:
                if (selectListener != null) {
                    selectListener.onSelectListener(v, 0);
                }
                break;
            case R.id.tv2:
                if (selectListener != null) {
                    selectListener.onSelectListener(v, 1);
                }
                break;
            case R.id.tv3:
                if (selectListener != null) {
                    selectListener.onSelectListener(v, 2);
                }
                break;

            default:
                break;
        }
    }

    private SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void onSelectListener(View view, int position);
    }
}
