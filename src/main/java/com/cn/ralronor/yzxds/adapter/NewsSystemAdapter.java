/*
 * Shows system messages, each row hosting one of two sub-layouts inside flContent, chosen by
 * "contentType". Type 0 gets a plain text notice, and other types get the image, date, title and
 * content binding. The sub-layout is inflated fresh on every bind before the AQuery lookups run,
 * so those lookups reach the newly added views. Read state, marker hiding and opening NewsDescAct
 * by "id" follow the pattern of NewsActivityAdapter.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class NewsSystemAdapter extends QTBaseAdapter{

	public NewsSystemAdapter(Context context, List<JSONObject> listObject,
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
		FrameLayout flContent = (FrameLayout) aq.id(R.id.flContent).getView();
		final JSONObject obj = listObject.get(position);
		if (obj !=null) {
			// Only type 1 switches to item_newactivity, and every other value keeps
			// item_newsystem_1. Only type 0 takes the text branch below, though, so a type such as
			// 2 inflates item_newsystem_1 but is bound by the image branch.
			int viewId = R.layout.item_newsystem_1;
			switch (obj.optInt("contentType")) {
			case 0:
				viewId = R.layout.item_newsystem_1;
				break;
			case 1:
				viewId = R.layout.item_newactivity;
				break;
			}
			// Clearing flContent before adding the new child means a reused row never keeps the
			// previous sub-layout. The cost is one inflation per bind.
			View view = View.inflate(context, viewId, null);
			flContent.removeAllViews();
			flContent.addView(view);
			
			if (obj.optInt("contentType") == 0) {
				String createTime = obj.optString("createTime");
				// Text notices show time to the minute with 16 characters, while the image branch
				// below keeps only the 11-character date prefix.
				aq.id(R.id.tvTime).text(StringUtils.isEmpty(createTime)?"":createTime.substring(0, 16));
				aq.id(R.id.tvContent).text(Html.fromHtml(getStr(obj.optString("content"),"")));
			}else{
				final ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
				ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE+obj.optString("image"), ivImage, R.drawable.a39);
				String createTime = obj.optString("createTime");
				aq.id(R.id.tvTime).text(StringUtils.isEmpty(createTime)?"":createTime.substring(0, 11));
				aq.id(R.id.tvTitle).text(getStr(obj.optString("title"),""));
				aq.id(R.id.tvContent).text(Html.fromHtml(getStr(obj.optString("content"),"")));
			}
			
			int read = obj.optInt("fz");
			if (read==0) {
				aq.id(R.id.tvNoticeNum).visible();
			}else {
				aq.id(R.id.tvNoticeNum).invisible();
			}
			final AQuery finalAq = aq;
			// The listener is attached only when the element is non-null.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the marker view is hidden, while obj's "fz" stays as it was. Rebinding
					// this position restores the marker when fz is 0.
					finalAq.id(R.id.tvNoticeNum).invisible();
					Bundle bundle=new Bundle();
					bundle.putInt("id", obj.optInt("id"));
					BaseStartActivity(NewsDescAct.class,bundle);
				}
			});
		}
		return convertView;
	}

}
