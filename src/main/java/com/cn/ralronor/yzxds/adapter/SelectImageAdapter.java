/*
 * Shows a set of chosen images. An item with a non-empty "path" shows that image with a delete
 * icon, while an item with no path, or a null item, becomes the add button. Delete taps go to the
 * ViewClick listener along with the row position.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.SizeImageView;

import java.util.List;

import org.json.JSONObject;

public class SelectImageAdapter extends QTBaseAdapter {

    private ViewClick viewClick;

    public SelectImageAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        JSONObject obj = listObject.get(position);
        SizeImageView ivImage = (SizeImageView) aq.id(R.id.ivImage).getView();
        ImageView ivDel = (ImageView) aq.id(R.id.ivDel).getView();
        // The listener is set on every bind, but it can only fire on image rows, because the add
        // button hides the icon.
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position);
                }
            }
        });
        if (obj != null) {
            String path = obj.optString("path");
            if (!StringUtils.isEmpty(path)) {

                aq.id(R.id.ivDel).visible();
                // Clears any add-button background left on a reused view before the picture loads.
                // The path is passed as it is, without the server prefix the other adapters add.
                ivImage.setBackgroundResource(0);
                ImageHelper.load(context, path, ivImage, R.drawable.a39);
            } else {
                //添加按钮
                aq.id(R.id.ivDel).gone();
                ivImage.setImageDrawable(null);
                ivImage.setBackgroundResource(R.drawable.ba04);
                ivImage.setImageResource(R.drawable.ba04);
            }
        } else {
            // A null item is drawn exactly like an item with an empty path, as the add button.
            aq.id(R.id.ivDel).gone();
            ivImage.setImageDrawable(null);
            ivImage.setBackgroundResource(R.drawable.ba04);
            ivImage.setImageResource(R.drawable.ba04);
        }

        return convertView;
    }


    public void setViewClick(ViewClick viewClick) {
        this.viewClick = viewClick;
    }

    public interface ViewClick {
        void onViewClick(View view, int position);
    }


}
