/*
 * Binds gift rows. Each row loads the gift image from the image server path with a39 as the
 * drawable argument, and shows the name followed by "x" and the count. Holds a selected position
 * and a pb position, both starting at -1. Only pbPosition has a setter, and a listener is stored
 * through setViewClick.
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

public class WSDescGiftAdapter extends QTBaseAdapter {

	private ViewClick viewClick;

	/**
	 * -1 means no row is selected.
	 */
	private int selectPosition = -1;
	/**
	 * Also -1 until setPbPosition is called; callers read it back through getPbPosition.
	 */
	private int pbPosition=-1;

	public WSDescGiftAdapter(Context context, List<JSONObject> listObject,
			int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}



	public int getSelectPosition() {
		return selectPosition;
	}


	public void setPbPosition(int pbPosition) {
		this.pbPosition = pbPosition;
	}

	public int getPbPosition() {
		return pbPosition;
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent) {
		// The wrapper is cached in the tag, so convertView must be non-null.
		AQuery aq = (AQuery) convertView.getTag();
		if (aq == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		}


		ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();

		final JSONObject obj = listObject.get(position);
		if (obj != null) {
			final String imgUrl=obj.optString("image");
			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + imgUrl, ivImage,R.drawable.a39);
			// A "num" of 3 with name "Rose" gives "Rosex3"; a missing "num" gives "x0".
			aq.id(R.id.tvName).text(getStr(obj.optString("name"), "")+"x"+obj.optInt("num"));

		}

		return convertView;
	}


	public interface ViewClick {
		public void onViewClick(JSONObject object, int position, int id);
	}

	public void setViewClick(ViewClick viewClick) {
		this.viewClick = viewClick;
	}


}
