/*
 * Lists live streams with a cover image, a title, the service name after "项目：" and a peak count.
 * tvCanPay appears only when type is 1, and the top view only on the first row. Taps on llItemLive
 * go to the Clicked listener with the position.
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

public class LiveAdapter extends QTBaseAdapter {
    public LiveAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        if (position == 0) {
            aq.id(R.id.top).visible();
        } else {
            aq.id(R.id.top).gone();
        }

        ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();

        JSONObject obj = listObject.get(position);
        if (obj != null) {
            ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + obj.optString("image"), ivImage, R.drawable.a39);
            aq.id(R.id.tvTitle).text(getStr(obj.optString("title"), ""));
            aq.id(R.id.tvProject).text("项目：" + getStr(obj.optString("serviceName"), ""));
            // Appending "" turns the int into a String. A missing peakNum shows "0".
            aq.id(R.id.tvPeakNum).text(obj.optInt("peakNum") + "");

            // Both branches are set so a recycled view does not keep the previous row's tvCanPay
            // visibility.
            if (obj.optInt("type") == 1) {
                aq.id(R.id.tvCanPay).visible();
            } else {
                aq.id(R.id.tvCanPay).gone();
            }
        }

        // Unlike the field binding above, the listener is attached outside the null check, so a
        // null row still reports taps.
        aq.id(R.id.llItemLive).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicked!=null){
                    clicked.OnViewClickListener(v,position);
                }
            }
        });

        return convertView;
    }

    private Clicked clicked;

    public void setClicked(Clicked clicked) {
        this.clicked = clicked;
    }

    public interface Clicked{
        void OnViewClickListener(View v,int position);
    }
}
