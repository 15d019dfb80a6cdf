/*
 * Shows one modal card for a booked service from a JSON record: user name and avatar, service
 * name, time span, price, and a birth date with an hour label. The instance is a shared singleton,
 * so each show call first closes the dialog it built last and then fills a fresh layout.
 */
package com.cn.ralronor.yzxds.utils.dialog;

import android.content.Context;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.CircleImageView;
import com.cn.ralronor.yzxds.widget.MyDialog;

import org.json.JSONObject;

public class ServiceUserDialog {
    private static ServiceUserDialog ourInstance = new ServiceUserDialog();
    private MyDialog.Builder builder;
    private AQuery aq;
    private View view;

    public static ServiceUserDialog getInstance() {
        return ourInstance;
    }

    private ServiceUserDialog() {
    }

    /**
     * Fields are read with optString and optInt, so a missing key gives empty text or 0 instead of
     * throwing.
     */
    public void show(final Context context, JSONObject obj) {
        if (builder != null) {
            builder.dismiss1();
        }
        builder = new MyDialog.Builder(context, R.layout.d_user_desc_service);
        builder.create().show();
        this.view = builder.dialogView();
        aq = new AQuery(view);
        CircleImageView ivDHead = (CircleImageView) aq.id(R.id.ivDHead).getView();
        aq.id(R.id.tvDName).text(obj.optString("userName"));
        ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + obj.optString("userHead"), ivDHead, R.drawable.f11);
        aq.id(R.id.tvName).text(getStr(obj.optString("userName"), ""));
        aq.id(R.id.tvServiceName).text(getStr(obj.optString("serviceName"), ""));
        String startTime = obj.optString("startTime");
        String endTime = obj.optString("endTime");
        // Both strings need at least 16 characters for the substrings. With a year-month-day
        // hour:minute layout, the start shows in full and the end shows only its hour and minute,
        // at positions 11 to 15.
        if (startTime.length() > 15 && endTime.length() > 15) {
            aq.id(R.id.tvTime).text(startTime.substring(0, 16) + " - " + endTime.substring(11, 16));
        }
        String price = obj.optString("price");
        if (StringUtils.isEmpty(price)) {
            aq.id(R.id.tvMoney).text("¥0.0");
        } else {
            aq.id(R.id.tvMoney).text("¥" + price);
        }
        int birthHour = obj.optInt("birthHour");
        // Zero is treated as the first hour. The modulo wraps larger values, so 13 maps to index 0
        // like 1 does, and 12 maps to index 11.
        if (birthHour == 0)
            birthHour = 1;
        aq.id(R.id.tvBirthDate).text((obj.optInt("birthType") == 0 ? "阴历 " : "阳历 ") + obj.optString("birthDate") + " " + Constants.hours[(birthHour - 1) % 12]);

        aq.id(R.id.ivCancal).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
            }
        });
    }

    protected String getStr(String str, String re) {
        if (!StringUtils.isEmpty(str)) {
            return str;
        }
        return re;
    }

}
