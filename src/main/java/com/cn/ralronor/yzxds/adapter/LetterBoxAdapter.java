/*
 * Lists letter-box entries with the user's nickname, head image, "问事时间" time and count, plus a
 * state icon. askType 1 gets order_completed, and any other value gets order_haveinhand. The view
 * with id top is shown only on the first row.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 信箱适配器
 */

public class LetterBoxAdapter extends QTBaseAdapter {


    public LetterBoxAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        // Both branches are needed because a view recycled from position 0 would otherwise keep
        // top visible further down the list.
        if (position == 0) {
            aq.id(R.id.top).visible();
        } else {
            aq.id(R.id.top).gone();
        }

        ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        JSONObject obj = listObject.get(position);
        if (obj != null) {
            aq.id(R.id.tvName).text(obj.optString("userNick"));
            aq.id(R.id.tvTime).text("问事时间: " + obj.optString("createTime"));
            aq.id(R.id.tvPrice).text(obj.optString("count"));

            ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + obj.optString("userHead"), ivImage, R.drawable.a39);

            int stateIcon;
            // optInt returns 0 when askType is missing, so such rows get the order_haveinhand
            // icon.
            if (obj.optInt("askType") == 1) {
                stateIcon = R.drawable.order_completed;
            } else {
                stateIcon = R.drawable.order_haveinhand;
            }
            aq.id(R.id.ivState).background(stateIcon);

        }
        return convertView;
    }

}
