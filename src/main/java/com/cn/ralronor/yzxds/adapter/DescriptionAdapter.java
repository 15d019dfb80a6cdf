/*
 * Shows a single-choice list of address and code pairs. The row at selectPosition is coloured
 * homepage_normal and the others color666666. A tap first notifies the ViewClick listener, then
 * moves selectPosition to that row and calls notifyDataSetChanged, so every visible row rebinds
 * with the new colours.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 地址管理适配器
 */

public class DescriptionAdapter extends QTBaseAdapter {

    /**
     * 0 highlights the first row before any tap. With an empty list it simply matches no row.
     */
    private int selectPosition = 0;

    public int getSelectPosition() {
        return selectPosition;
    }

    public DescriptionAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        JSONObject item = listObject.get(position);
        if (item != null) {
            aq.id(R.id.tvAddress).text(getStr(item.optString("address"), ""));
            aq.id(R.id.tvCode).text(getStr(item.optString("code"), ""));
            // Both text colours are set in each branch because a recycled view keeps the last
            // colour applied to it.
            if (selectPosition ==position){
                aq.id(R.id.tvAddress).textColor(ContextCompat.getColor(context, R.color.homepage_normal));
                aq.id(R.id.tvCode).textColor(ContextCompat.getColor(context, R.color.homepage_normal));
            }else {
                aq.id(R.id.tvAddress).textColor(ContextCompat.getColor(context, R.color.color666666));
                aq.id(R.id.tvCode).textColor(ContextCompat.getColor(context, R.color.color666666));
            }
            aq.id(R.id.llItem).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before selectPosition changes, so inside onViewClick
                    // getSelectPosition still returns the previous choice.
                    if (viewClick != null){
                        viewClick.onViewClick(v, position);
                    }
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    private ViewClick viewClick;

    public void setViewClick(ViewClick viewClick) {
        this.viewClick = viewClick;
    }

    public interface ViewClick {
        void onViewClick(View v, int position);
    }
}
