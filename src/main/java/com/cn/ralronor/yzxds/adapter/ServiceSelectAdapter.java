/*
 * Single-choice list of named options. The row whose position equals selectPosition shows the
 * check mark and every other row hides it, with -1 meaning nothing is chosen. The divider is
 * hidden under the last row.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;

import java.util.List;

import org.json.JSONObject;

public class ServiceSelectAdapter extends QTBaseAdapter {
    private int selectPosition = -1;

    public ServiceSelectAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    /**
     * Only stores the index. The check mark moves when the list is next redrawn, since nothing
     * here calls notifyDataSetChanged.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }
        JSONObject obj = listObject.get(position);
        if (obj != null) {
            aq.id(R.id.tvName).text(obj.optString("name"));
            if (selectPosition == position) {
                aq.id(R.id.ivSelect).visible();
            } else {
                aq.id(R.id.ivSelect).invisible();
            }
        }
        // With three items, rows 0 and 1 show the divider and row 2 does not.
        if (position == listObject.size() - 1) {
            aq.id(R.id.viewDiv).gone();
        } else {
            aq.id(R.id.viewDiv).visible();
        }
        return convertView;
    }
}
