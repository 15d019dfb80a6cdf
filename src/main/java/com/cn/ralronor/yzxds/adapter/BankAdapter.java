/*
 * Shows a single-choice list of banks, each row with an image, a name and a checkbox, and keeps
 * the chosen row in selectPosition for callers to read. A tap unchecks the box held in cb, checks
 * this row's box and records its position, without refreshing the whole list. Each bind sets the
 * checkbox from selectPosition, so recycled views show the right state. The viewBottom divider is
 * hidden only on the last row.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 银行适配器
 */

public class BankAdapter extends QTBaseAdapter {

    /**
     * -1 means no bank is chosen yet, so every checkbox starts unchecked.
     */
    private int selectPosition = -1;

    public int getSelectPosition() {
        return selectPosition;
    }

    public BankAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        // Example: with 5 banks, only position 4 hides the bottom divider, and every other row
        // shows it again, even on a reused view.
        if (position == listObject.size() - 1) {
            aq.id(R.id.viewBottom).gone();
        } else {
            aq.id(R.id.viewBottom).visible();
        }

        ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        final CheckBox cbCheck = (CheckBox) aq.id(R.id.cbCheck).getView();
        // This is set on each bind because a recycled view may still carry the checked state of
        // the row it showed before.
        cbCheck.setChecked(selectPosition==position);
        if (selectPosition == position) {
            cb = cbCheck;
        }

        JSONObject obj = listObject.get(position);
        if (obj != null) {
            ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + obj.optString("image"), ivImage, R.drawable.a39);
            aq.id(R.id.tvBank).text(obj.optString("name"));
            // The listener captures this bind's checkbox and position, so a tap updates exactly
            // the box now shown for this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb != null){
                        cb.setChecked(false);
                    }
                    cbCheck.setChecked(true);
                    cb = cbCheck;
                   selectPosition = position;
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the checkbox of the selected row, taken again when that row is bound, so the next tap
     * can clear it.
     */
    CheckBox cb;
}
