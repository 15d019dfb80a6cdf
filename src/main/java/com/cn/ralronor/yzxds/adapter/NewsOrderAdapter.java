/*
 * Fills order-notification rows with a time cut to minutes, HTML-rendered content and an unread
 * marker shown when "fz" is 0. A click hides the marker, copies "orderId" into the element's "id"
 * and passes the whole JSON as the string extra "data". It goes to OrderDescAct when contentType
 * is 2 and to LetterBoxDescAct with "state" 0 otherwise.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
import com.cn.ralronor.yzxds.ui.one2.act.LetterBoxDescAct;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsOrderAdapter extends QTBaseAdapter{

	public NewsOrderAdapter(Context context, List<JSONObject> listObject,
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
		final JSONObject obj = listObject.get(position);
		if (obj != null) {
			String createTime = obj.optString("createTime");
			// The first 16 characters of "yyyy-MM-dd HH:mm:ss" run up to the minutes. A non-empty
			// time must be at least 16 characters long.
			aq.id(R.id.tvTime).text(StringUtils.isEmpty(createTime)?"":createTime.substring(0, 16));
			// Html.fromHtml turns markup in the content into styled text instead of showing raw
			// tags.
			aq.id(R.id.tvContent).text(Html.fromHtml(getStr(obj.optString("content"),"")));
			int read = obj.optInt("fz");
			if (read==0) {
				aq.id(R.id.tvNoticeNum).visible();
			}else {
				aq.id(R.id.tvNoticeNum).invisible();
			}
		}
		final AQuery finalAq = aq;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finalAq.id(R.id.tvNoticeNum).invisible();
				if (obj.optInt("contentType") == 2) {
					try {
						// put changes the element held in listObject itself, so the copied "id"
						// stays on this item for every later click and serialization. The catch
						// only logs the exception.
						obj.put("id", obj.optString("orderId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Bundle data = new Bundle();
					data.putString("data", obj.toString());
					BaseStartActivity(OrderDescAct.class, data);
				} else {
					try {
						// Both branches do the same id copy. The only difference is the target
						// screen and the extra "state" 0.
						obj.put("id", obj.optString("orderId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Bundle data = new Bundle();
					data.putString("data", obj.toString());
					data.putInt("state", 0);
					BaseStartActivity(LetterBoxDescAct.class, data);
				}
			}
		});
		return convertView;
	}

}
