/*
 * Shows only the "name" field of each list element in a single text view, reusing the AQuery
 * cached in the row's tag.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;

import java.util.List;

import org.json.JSONObject;

public class MyServiceAdapter extends QTBaseAdapter{

	public MyServiceAdapter(Context context, List<JSONObject> listObject,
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
		// optString is called on this element directly, so every list element must be non-null. A
		// missing name shows as empty text.
		JSONObject object = listObject.get(position);
		
		aq.id(R.id.tvName).text(object.optString("name"));
		return convertView;
	}

}
