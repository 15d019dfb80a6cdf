/*
 * Binds each row of a people list to a JSON item: a round avatar loaded from the image server and
 * a tap target that reports the row position to a listener. The AQuery wrapping the row view is
 * kept in the view's tag, so later binds of the same view reuse it instead of wrapping it again.
 * Taps are passed on only after setViewClick has been called; before that they are ignored.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.widget.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public class PeopleAdapter extends QTBaseAdapter {

    /**
     * Receives row taps; it stays null until setViewClick is called, and until then taps do
     * nothing.
     */
    private ViewClick viewClick;

    public PeopleAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }
        CircleImageView ivImage = (CircleImageView) aq.id(R.id.ivHead).getView();
        JSONObject obj = listObject.get(position);
        if (obj != null) {
            // The final copy is what the anonymous callback captures to put the loaded image into
            // the view.
            final CircleImageView finalIvImage = ivImage;
            // The URL is the server image prefix followed by the item's "head" value. f11 is
            // passed for both drawable arguments, and a failed load changes nothing here.
            ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + obj.optString("head"), ivImage, new ImageHelper.Callback() {
                        @Override
                        public void onSuccess(GlideDrawable resource) {
                            finalIvImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onError() {

                        }
                    }
                    , true, R.drawable.f11, R.drawable.f11);
        }

        aq.id(R.id.llItem).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position);
                }
            }
        });
        return convertView;
    }


    public void setViewClick(ViewClick viewClick) {
        this.viewClick = viewClick;
    }


    public interface ViewClick {
        void onViewClick(View view, int position);
    }
}
