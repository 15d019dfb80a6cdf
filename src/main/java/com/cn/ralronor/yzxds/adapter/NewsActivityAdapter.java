/*
 * Fills a news or activity row with its image, date, title and content, plus an unread marker
 * driven by "fz". An fz of 1 hides tvNoticeNum, and any other value shows it. A click hides the
 * marker on the spot and opens NewsDescAct with the item's "id" through the inherited
 * BaseStartActivity.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.ui.two.act.NewsDescAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class NewsActivityAdapter extends QTBaseAdapter{

	public NewsActivityAdapter(Context context, List<JSONObject> listObject,
			int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent) {
		AQuery aq;
		if(convertView.getTag() == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		}else {
			aq = (AQuery) convertView.getTag();
		}
		final ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
		final JSONObject obj = listObject.get(position);
		if (obj !=null) {
			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE+obj.optString("image"), ivImage, R.drawable.a39);
			String createTime = obj.optString("createTime");
			// substring(0, 11) keeps the first 11 characters of a non-empty time. For "yyyy-MM-dd
			// HH:mm:ss" that is the date plus the following space. A non-empty time must have at
			// least 11 characters.
			aq.id(R.id.tvTime).text(StringUtils.isEmpty(createTime)?"":createTime.substring(0, 11));
			aq.id(R.id.tvTitle).text(getStr(obj.optString("title"),""));
			aq.id(R.id.tvContent).text(getStr(obj.optString("content"),""));
			if(obj.optInt("fz")==1){
				aq.id(R.id.tvNoticeNum).invisible();
			}else{
				aq.id(R.id.tvNoticeNum).visible();
			}
		}
		// This is a final copy of aq so the click listener can reach the row's marker.
		final AQuery aQuery = aq;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the view changes here, not obj's "fz". If the view is bound again for this
				// position, the marker shows again unless fz is 1.
				aQuery.id(R.id.tvNoticeNum).invisible();
				Bundle bundle=new Bundle();
				bundle.putInt("id", obj.optInt("id"));
				BaseStartActivity(NewsDescAct.class,bundle);
			}
		});
		return convertView;
	}

}
