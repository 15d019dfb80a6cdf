/*
 * Fills one fan row by re-parsing the JSONObject at this position into a Fans bean and showing its
 * head image, name and a grade badge. creatView overrides the QTBaseAdapter hook and works on the
 * row view it is given, reading the inherited listObject and context. An AQuery wrapper is kept in
 * the row's tag, so a reused view skips re-wrapping.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.bean.Fans;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.widget.CircleImageView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class MyFansAdapter extends QTBaseAdapter {

	public MyFansAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent) {
		AQuery aq;
		// A null tag marks a view that has not been wrapped yet. Once the AQuery is stored here,
		// later binds of the same view read it back instead of creating a new one.
		if (convertView.getTag() == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		} else {
			aq = (AQuery) convertView.getTag();
		}
		JSONObject object = listObject.get(position);
		// Turning the object into a string and back lets Gson map the JSON fields onto Fans by
		// field name.
		Fans fans = new Gson().fromJson(object.toString(), Fans.class);
		
		if (fans !=null) {
			CircleImageView ivImage = (CircleImageView) aq.id(R.id.ivImage).getView();
			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE2 + fans.getHead(), ivImage, R.drawable.f11);
			aq.id(R.id.tvName).text(fans.getName());
			
			// The grade picks a badge drawable. Grade 0 passes resource id 0, and any grade
			// outside 0–7 keeps the c17 default set here.
			int gradeImg = R.drawable.c17;
			switch (fans.getGrade()) {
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
