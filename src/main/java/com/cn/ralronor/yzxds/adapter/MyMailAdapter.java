/*
 * Fills a message row straight from JSON, with no bean: the sender's head image, time, name,
 * Base64-decoded message text, a reply-state icon and a grade badge. It works on the row view
 * handed to the QTBaseAdapter override and reads the inherited listObject and context. The AQuery
 * stored in the view's tag is reused whenever the same view is bound again.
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
import com.cn.ralronor.yzxds.utils.Base64Tool;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class MyMailAdapter extends QTBaseAdapter {

	public MyMailAdapter(Context context, List<JSONObject> listObject,
			int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView,ViewGroup parent) {
		AQuery aq;
		if (convertView.getTag() == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		} else {
			aq = (AQuery) convertView.getTag();
		}
		// ivImage is final so the anonymous callback below can set the loaded drawable onto it.
		final ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
		JSONObject obj = listObject.get(position);
		if (obj != null) {
			// On success the callback puts the drawable on the view itself. onError does nothing,
			// so the view keeps whatever ImageHelper left there. The true flag and the two a39 ids
			// are passed to ImageHelper as they stand.
			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE+obj.optString("userHead"), ivImage
					, new ImageHelper.Callback() {

				@Override
				public void onSuccess(GlideDrawable resource) {
					ivImage.setImageDrawable(resource);
				}

				@Override
				public void onError() {
					
				}
			},true
			,R.drawable.a39
			,R.drawable.a39);
			
			String createTime = obj.optString("createTime");
			// optString gives an empty string for a missing key, so an absent time shows as blank
			// text.
			aq.id(R.id.tvTime).text(StringUtils.isEmpty(createTime)?"":createTime);
			aq.id(R.id.tvName).text(getStr(obj.optString("userName"),""));
			// The message field arrives Base64-encoded and is decoded before display. getStr
			// supplies "" as the fallback for the decoded value.
			aq.id(R.id.tvMessage).text(getStr(Base64Tool.decode(obj.optString("message")),""));
			
			// isReply 0 shows h45, and 1 and 2 share h46. Any other value keeps the h45 default.
			int imgId = R.drawable.h45;
			switch (obj.optInt("isReply")) {
			case 0:
				imgId = R.drawable.h45;
				break;
			case 1:
			case 2:
				imgId = R.drawable.h46;
				break;
			}
			aq.id(R.id.ivType).image(imgId);
			
			// Unlike MyFansAdapter, the default here is 0. A userGrade outside 1–7 therefore
			// passes resource id 0 rather than a badge.
			int gradeImg = 0;
			switch (obj.optInt("userGrade")) {
			case 0:
				gradeImg = 0;
				break;
			case 1:
				gradeImg = R.drawable.c17;
				break;
			case 2:
				gradeImg = R.drawable.c18;
				break;
			case 3:
				gradeImg = R.drawable.c19;
				break;
			case 4:
				gradeImg = R.drawable.c20;
				break;
			case 5:
				gradeImg = R.drawable.c15;
				break;
			case 6:
				gradeImg = R.drawable.c21;
				break;
			case 7:
				gradeImg = R.drawable.c22;
				break;
			}
			aq.id(R.id.ivGrade).image(gradeImg);
		}
		return convertView;
	}

}
