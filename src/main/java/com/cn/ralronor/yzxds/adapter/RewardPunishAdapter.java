package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Only attaches the AQuery tag and binds no fields, so each row shows its template exactly as
 * inflated.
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
        return convertView;
    }
}
