/*
 * Formats earnings records. type sets the sign and payType picks the currency label and whether
 * money is read as a double or an int. The message is shown after "类型:" and createTime is shown as
 * given.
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

/**
 * 收益明细的适配器
 */

public class EarningsDetailAdapter extends QTBaseAdapter {

    public EarningsDetailAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        JSONObject obj = listObject.get(position);
        if (obj != null) {
            int type = obj.optInt("type");
            int payType = obj.optInt("payType");

            String typeStr = "";
            // Any type other than 0 or 1 leaves the sign empty.
            if (type == 0) {
                typeStr = "-";
            } else if (type == 1) {
                typeStr = "+";
            }

            // Example: type 1, payType 0 and money 12.5 show "+缘分¥12.5". payType 1 reads money
            // with optInt, so 30.7 shows as "+青龙币30". Any other payType leaves tvMessage as it was
            // on the reused view.
            if (payType == 0) {
                String payTypeStr = "缘分¥";
                aq.id(R.id.tvMessage).text(typeStr + payTypeStr + obj.optDouble("money"));
            } else if (payType == 1) {
                String payTypeStr = "青龙币";
                aq.id(R.id.tvMessage).text(typeStr + payTypeStr + obj.optInt("money"));
            } else if (payType == 2) {
                String payTypeStr = "提成¥";
                aq.id(R.id.tvMessage).text(typeStr + payTypeStr + obj.optDouble("money"));
            }
            aq.id(R.id.tvType).text("类型:" + getStr(obj.optString("message"), ""));
            String createTime = obj.optString("createTime");
            aq.id(R.id.tvTime).text(createTime);
        }
        return convertView;
    }
}
