/*
 * Shows a list of JSON items as plain text rows, one "content" string per row.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Each row (a TextView) shows its item's "content".
 */
public class RewardPunishAdapter extends QTBaseAdapter {

    public RewardPunishAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }
        ((TextView) convertView).setText(listObject.get(position).optString("content"));
        return convertView;
    }
}
