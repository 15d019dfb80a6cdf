/*
 * Binds one product row per JSON object. The image URL is the image server path plus the object's
 * "image" value. Name, remark, price and sell count go into text views through an AQuery wrapper.
 * Only the row at position 0 shows the "top" view, so the list has a single header strip on its
 * first row.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.os.Bundle;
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

public class ShopTJAdapter extends QTBaseAdapter {

	public ShopTJAdapter(Context context, List<JSONObject> listObject,
			int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}

	@Override
	protected View creatView(final int position,
																 View convertView, ViewGroup parent) {
		// The AQuery wrapper is kept in the view's tag so a recycled row reuses it; this means
		// convertView must be non-null here.
		AQuery aq = (AQuery) convertView.getTag();
		if (aq == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		}

		// Both branches are needed, because a recycled row that used to be first must hide "top"
		// again.
		if (position == 0) {
			aq.id(R.id.top).visible();
		} else {
			aq.id(R.id.top).gone();
		}

		ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();

		final JSONObject obj = listObject.get(position);
		if (obj != null) {

			// R.drawable.a39_6 is passed as both drawable arguments, and the callback sets the
			// loaded drawable on the same view it targets.
			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE +obj.optString("image"), ivImage, new ImageHelper.Callback() {
				@Override
				public void onSuccess(GlideDrawable resource) {
					ivImage.setImageDrawable(resource);
				}

				@Override
				public void onError() {

				}
			}, true, R.drawable.a39_6,R.drawable.a39_6);

			aq.id(R.id.tvName).text(getStr(obj.optString("name"), ""));
			aq.id(R.id.tvRemark).text(
					"圣品功效:" + getStr(obj.optString("remark"), ""));
			// optDouble gives NaN when "price" is missing, so the text reads "NaN"; a price of
			// 12.5 shows "12.5".
			aq.id(R.id.tvPrice).text(obj.optDouble("price") + "");

			aq.id(R.id.tvSellCount).text(obj.optInt("sellCount") + "");// 销量

			aq.id(R.id.llItem).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle data = new Bundle();
					data.putInt("id", obj.optInt("id"));

				}
			});
		}
		return convertView;
	}
}
