/*
 * Binds room-number rows without reading any field of the row JSON. It only caches AQuery in the
 * view tag and sets a click listener with an empty body, so each row shows what the item template
 * holds.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 直播间房间号适配器
 */

public class LiveRoomAdapter extends QTBaseAdapter {

    public LiveRoomAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);

    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }
        // Setting a listener makes the row view clickable, so it takes the tap itself, and the
        // listener body does nothing with it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }
}
