/*
 * Fills order rows with a header above the first row only, an appointment time built from start
 * and end, and a state icon. setState(1) collapses rows whose item state is 3 or 5. A click passes
 * the JSON as "data" to OrderDescAct through the BaseStartActivity overload that takes EDIT_RESULT
 * as its request code. The state-icon mapping matches NowMonthOrderAdapter except that state 5
 * also gets cc24 here.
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
import com.cn.ralronor.yzxds.widget.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrderAdapter extends QTBaseAdapter {
	
	/**
	 * EDIT_RESULT is the request code handed to BaseStartActivity when opening order details.
	 */
	private static final int EDIT_RESULT = 0;
	/**
	 * This field is read while binding, and only the value 1 is tested. With 1, rows whose item
	 * state is 3 or 5 are hidden, and the default 0 shows every row.
	 */
	private int state;
	
	public void setState(int state){
		this.state = state;
	}

	public OrderAdapter(Context context, List<JSONObject> listObject,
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
		
		// The header is set on every bind, so a reused view that was once row 0 does not carry the
		// header to other positions.
		if(position==0){
			aq.id(R.id.top).visible();
		}else{
			aq.id(R.id.top).gone();
		}
		
		// llItem is made visible again first because a reused view may have been hidden by the
		// state filter below.
		aq.id(R.id.llItem).visible();
		
		final JSONObject obj = listObject.get(position);
		CircleImageView ivImage = (CircleImageView) aq.id(R.id.ivImage).getView();
		
		if (obj !=null) {
			
			ImageView ivState = (ImageView) aq.id(R.id.ivState).getView();
			int imgStateId = R.drawable.cc26;
			ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE2+obj.optString("userHead")
					,ivImage,R.drawable.f11);
			aq.id(R.id.tvName).text("预约人："+obj.optString("name"));
			aq.id(R.id.tvServiceName).text("预约项目："+obj.optString("serviceName"));
			String startTime = obj.optString("startTime");
			String endTime = obj.optString("endTime");
			// No time is shown when either is shorter than 16 characters. Same day shows
			// "start-HH:mm", else both full up to minutes.
			if(startTime.length() < 16 || endTime.length() < 16){
				aq.id(R.id.tvTime).text("预约时间：");
			}else if(startTime.substring(0, 10).equals(endTime.substring(0, 10))){
				aq.id(R.id.tvTime).text("预约时间："+startTime.substring(0, 16)+"-"+endTime.substring(10,16));
			}else{
				// Different days show both values up to minutes, with the end on a new line after
				// "至".
				aq.id(R.id.tvTime).text("预约时间："+startTime.substring(0, 16)+" 至\n"+endTime.substring(0, 16));
			}

			switch (obj.optInt("state")) {
			case 1:
				imgStateId = R.drawable.cc26;
				switch (obj.optInt("streamState")) {
				case 0:
					// A start more than 15 minutes past, for example 16 minutes, which is 960000
					// ms and exceeds 900000, turns the icon to cc23. If either time fails to
					// parse, the icon keeps cc26.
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
				// The state filter applies in both case 3 and case 5, and the row is gone only
				// while the adapter's state is 1.
				if(state==1){
					aq.id(R.id.llItem).gone();
				}
				break;
			case 5:
				imgStateId = R.drawable.cc24;
				if(state==1){
					aq.id(R.id.llItem).gone();
				}
				break;
			}
			// The price view is hidden on every row that has an element.
			aq.id(R.id.tvPrice).gone();
			ivState.setImageResource(imgStateId);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("data",obj.toString());
					BaseStartActivity(OrderDescAct.class,bundle,EDIT_RESULT);
				}
			});
		}
		return convertView;
	}

}
