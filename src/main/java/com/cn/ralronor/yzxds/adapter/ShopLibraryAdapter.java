/*
 * Binds goods-library items to rows that show price, picture, name and remark. Tapping the row
 * sends the item's "id" and the item to iAddGoods, and tapping the delete icon sends the row
 * position to the ViewClick1 listener. Either listener may be left null, and then its taps do
 * nothing. Unlike the shop adapter, every row gets the delete handler and the price is read as a
 * number.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.ui.four.act.IAddGoods;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品库适配器
 */
public class ShopLibraryAdapter extends QTBaseAdapter {

    private IAddGoods iAddGoods;

    private ViewClick1 viewClick;

    public void setiAddGoods(IAddGoods iAddGoods) {
        this.iAddGoods = iAddGoods;
    }


    public ShopLibraryAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        final JSONObject object = listObject.get(position);

        // A fresh listener is attached on each bind, replacing the one left by the view's previous
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iAddGoods != null) {
                    iAddGoods.addGoods(object.optInt("id"), object);
                }
            }
        });

        TextView tvPrice = (TextView) aq.id(R.id.tvCount).getView();//价格
        // optDouble turns 12 into "12.0", and a missing or non-numeric price into "NaN".
        tvPrice.setText(String.valueOf(object.optDouble("price")));

        final ImageView imgIcon = (ImageView) aq.id(R.id.imgIcon).getView();//图片
        // On success the callback sets the drawable itself. a39 is given for both drawable
        // arguments, and a failed load changes nothing here.
        ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE2 + object.optString("image"), imgIcon, new ImageHelper.Callback() {
                    @Override
                    public void onSuccess(GlideDrawable resource) {
                        imgIcon.setImageDrawable(resource);
                    }

                    @Override
                    public void onError() {

                    }
                }
                , true, R.drawable.a39, R.drawable.a39);


        TextView tvName = (TextView) aq.id(R.id.tvName).getView();//名称
        tvName.setText(object.optString("name"));

        TextView tvRemark = (TextView) aq.id(R.id.tvRemark).getView();//备注
        tvRemark.setText(object.optString("remark"));

        // The delete handler is set on every row, whatever its "type".
        aq.id(R.id.ivDel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position);
                }
            }
        });

        return convertView;
    }

    public void setViewClick(ViewClick1 viewClick) {
        this.viewClick = viewClick;
    }

    public interface ViewClick1 {
        void onViewClick(View view, int position);
    }
}
