/*
 * Binds goods items to rows that show price, picture, name, remark and a sold count. Tapping a row
 * passes the item's "id" and the item itself to iAddGoods. Tapping the delete icon passes the row
 * position to the ViewClick1 listener, and items whose "type" is 1 have their delete icon hidden.
 * Each listener is optional, and taps are ignored while it is null.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.ui.four.act.IAddGoods;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 物品商城适配器
 */
public class ServiceShopAdapter extends QTBaseAdapter {

    private ViewClick1 viewClick;
    private IAddGoods iAddGoods;

    public void setiAddGoods(IAddGoods iAddGoods) {
        this.iAddGoods = iAddGoods;
    }


    public ServiceShopAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        final JSONObject obj = listObject.get(position);

        if (obj != null) {
            // Set only for non-null items; a missing "id" is passed as 0.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iAddGoods != null) {
                        iAddGoods.addGoods(obj.optInt("id"), obj);
                    }
                }
            });

            TextView tvPrice = (TextView) aq.id(R.id.tvCount).getView();//价格
            // The price is read as text, so it appears as the JSON gives it with no number
            // formatting.
            tvPrice.setText(String.valueOf(obj.optString("price")));

            ImageView imgIcon = (ImageView) aq.id(R.id.imgIcon).getView();//图片
            // Image URLs here use SERVLET_URL_IMAGE2 as the prefix, with a39 passed as the
            // drawable argument.
            ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE2 + obj.optString("image"), imgIcon, R.drawable.a39);

            TextView tvName = (TextView) aq.id(R.id.tvName).getView();//名称
            tvName.setText(obj.optString("name"));

            TextView tvRemark = (TextView) aq.id(R.id.tvRemark).getView();//备注
            tvRemark.setText(obj.optString("remark"));

            // The count comes from "sellCountFake": 8 shows as "已售8件", and a missing key gives 0.
            aq.id(R.id.tvSale).text("已售" + obj.optInt("sellCountFake") + "件");//已售件数

            if (obj.optInt("type") == 1) {
                // Invisible keeps the icon's space, so type 1 rows keep the same layout as the
                // others.
                aq.id(R.id.ivDel).invisible();
            } else {
                aq.id(R.id.ivDel).visible().clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewClick != null) {
                            viewClick.onViewClick(v, position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void setViewClick(ViewClick1 viewClick) {
        this.viewClick = viewClick;
    }

    public interface ViewClick1 {
        void onViewClick(View view, int position);
    }
}
