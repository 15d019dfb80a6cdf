/*
 * Prepares a message row with a header strip on the first row and four image slots, all made
 * visible. showImage loads one image from the image server path and reports whether a URL was
 * given at all.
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
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class WSDescAdapter extends QTBaseAdapter {

	public WSDescAdapter(Context context, List<JSONObject> listObject,
			int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent) {
		// Caching AQuery in the view's tag lets a recycled row skip creating a new wrapper;
		// convertView must be non-null.
		AQuery aq = (AQuery) convertView.getTag();
		if (aq == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		}

		// Both branches run so that a recycled first row does not keep its header on a later
		// position.
		if (position == 0) {
			aq.id(R.id.top).visible();
		} else {
			aq.id(R.id.top).gone();
		}

		// Every slot is set visible on each bind, because a recycled row may carry visibility from
		// its previous use.
		ImageView ivImage = (ImageView) aq.id(R.id.ivImage).visible().getView();
		ImageView ivImage1 = (ImageView) aq.id(R.id.ivImage1).visible()
				.getView();
		ImageView ivImage2 = (ImageView) aq.id(R.id.ivImage2).visible()
				.getView();
		ImageView ivImage3 = (ImageView) aq.id(R.id.ivImage3).visible()
				.getView();

		JSONObject object = listObject.get(position);

		return convertView;
	}

	/**
	 * Returns false without loading when url is empty, so a caller can hide the slot. Otherwise it
	 * starts the load and returns true at once, before the image arrives, so true only means a URL
	 * was present.
	 */
	public boolean showImage(final ImageView image,
                             final String url) {

		boolean b = true;
		if (StringUtils.isEmpty(url)) {
			b = false;
		} else {

			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + url, image, new ImageHelper.Callback() {
				@Override
				public void onSuccess(GlideDrawable resource) {
					image.setImageDrawable(resource);
				}

				@Override
				public void onError() {

				}
			}, true, R.drawable.a39, R.drawable.a39);

		}

		return b;
	}
}
