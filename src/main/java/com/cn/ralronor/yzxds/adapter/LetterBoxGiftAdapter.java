/*
 * Shows gift rows. Each row's image path is appended to the image base URL and loaded with a
 * placeholder, and the label is the name followed by " x" and num.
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

public class LetterBoxGiftAdapter extends QTBaseAdapter {


    public LetterBoxGiftAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        // Null rows skip binding and keep whatever the reused view showed.
        JSONObject obj = listObject.get(position);
        if (obj != null) {
            ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();

            String imgUrl = obj.optString("image");


            ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + imgUrl, ivImage, R.drawable.a39);
            // Example: name "Flower" and num 3 give "Flower x3". A missing num becomes 0 through
            // optInt, giving "Flower x0".
            aq.id(R.id.tvName).text(getStr(obj.optString("name"), "") +" x"+obj.optInt("num"));
        }
        return convertView;
    }
}
