/*
 * Fills an appointment row with the head image, day and clock range, person and service labels,
 * the "count" value and a state badge set as the view's background. The badge comes from "state",
 * and for state 1 also from "streamState" and the current time compared with "startTime". A click
 * passes the row's whole JSON as the string extra "data" to OrderDescAct.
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
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NowMonthOrderAdapter extends QTBaseAdapter {

	public NowMonthOrderAdapter(Context context, List<JSONObject> listObject,
			int itemTemplateId) {
		super(context, listObject, itemTemplateId);
	}

	@Override
	protected View creatView(int position, View convertView, ViewGroup parent) {
		AQuery aq;
		if (convertView.getTag() == null) {
			aq = new AQuery(convertView);
			convertView.setTag(aq);
		} else {
			aq = (AQuery) convertView.getTag();
		}
		final ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
		final JSONObject obj = listObject.get(position);
		if (obj != null) {
			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE
					+ obj.optString("userHead"), ivImage, R.drawable.a39);
			// time[0] and time[1] hold the start and end clock times. subSequence(11, 16) on
			// "xxxx-xx-xx 09:30:00" yields "09:30". Strings shorter than 16 characters give "", so
			// the range can shrink to just "-".
			String[] time = new String[2];
			String startTime = obj.optString("startTime");
			String endTime = obj.optString("endTime");
			if (startTime.length() >= 16) {
				time[0] = (String) startTime.subSequence(11, 16);
			} else {
				time[0] = "";
			}
			if (endTime.length() >= 16) {
				time[1] = (String) endTime.subSequence(11, 16);
			} else {
				time[1] = "";
			}
			aq.id(R.id.tvTime).text(
					getStr(obj.optString("day"), "")+" "+time[0] + "-" + time[1]);
			aq.id(R.id.tvName).text("预约人："+getStr(obj.optString("name"), ""));
			aq.id(R.id.tvService).text("预约项目："+getStr(obj.optString("serviceName"),""));
			// optDouble returns NaN when count is missing or not numeric, and that shows as "NaN".
			// A count of 50 shows as "50.0".
			aq.id(R.id.tvPrice).text(obj.optDouble("count") + "");
			
			// cc26 stays for state 5 and for any state the switch does not list.
			int imgStateId = R.drawable.cc26;
			switch (obj.optInt("state")) {
			case 1:
				imgStateId = R.drawable.cc26;
				switch (obj.optInt("streamState")) {
				case 0:
					// Both times are parsed, so a malformed start or end lands in the catch and
					// the badge stays cc26. Example: start at 10:00 and now 10:16 gives a
					// difference of 960000 ms, which exceeds 900000, so the badge is cc23. At
					// exactly 15 minutes it stays cc26.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date startDate=sdf.parse(startTime);
						sdf.parse(endTime);
						long startMillis=startDate.getTime();
						long nowMillis=new Date().getTime();
						// more than 15 minutes past the start time
						long diff=900000;
						if(nowMillis-startMillis>diff){
							imgStateId = R.drawable.cc23;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					break;
				case 1:
					imgStateId = R.drawable.cc27;
					break;
				case 2:
					imgStateId = R.drawable.cc25;
					break;
				case 3:
					imgStateId = R.drawable.cc23;
					break;

				default:
					break;
				}
				
				break;
			case 2:
				imgStateId = R.drawable.cc25;
				break;
			case 3:
				imgStateId = R.drawable.cc24;
				break;
			case 5:
				break;
			}
			// The badge is applied as the view's background, unlike OrderAdapter, which sets the
			// image resource.
			aq.id(R.id.ivState).background(imgStateId);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("data",obj.toString());
					BaseStartActivity(OrderDescAct.class,bundle);
			}
		});
		return convertView;
	}

}
