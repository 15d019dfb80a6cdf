/*
 * Binds each JSON row to an item view by appending the row's image path to the image base URL and
 * loading it into imgIcon through ImageHelper. No text fields are set. The AQuery helper is cached
 * in the view tag, so a reused row skips building it again.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 添加商品到仓库适配器
 */

public class AddShopLibraryAdapter extends QTBaseAdapter {
    public AddShopLibraryAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        // The AQuery wrapper is stored in the view's tag on the first bind, so a recycled
        // convertView reuses the same wrapper.
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        JSONObject object = listObject.get(position);
        ImageView imgIcon = (ImageView) aq.id(R.id.imgIcon).getView();
        ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE2 + object.optString("image"), imgIcon
                , new ImageHelper.Callback() {
                    @Override
                    public void onSuccess(GlideDrawable resource) {
                        // On success the loaded drawable is set on the same view. onError is
                        // empty, so a failed load changes nothing here.
                        imgIcon.setImageDrawable(resource);
                    }

                    @Override
                    public void onError() {

                    }
                }, true, R.drawable.a39, R.drawable.a39);

        return convertView;
    }
}
