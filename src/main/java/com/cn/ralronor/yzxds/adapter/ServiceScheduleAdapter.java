/*
 * Lists booked services. Each row shows the booker's avatar, name, service and time window, plus a
 * status icon picked from the item's "state" and "streamState" codes. Only the first row shows the
 * top header view. Tapping a row hands the view and position to the Clicked1 listener, if one is
 * set.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ServiceScheduleAdapter extends QTBaseAdapter {
    /**
     * Tap listener; it is null until setClicked1 is called, and until then taps are dropped.
     */
    private ServiceScheduleAdapter.Clicked1 clicked;

    public ServiceScheduleAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }
        // The header is reset on every bind, so a reused view that was once row 0 does not keep
        // it.
        if (position == 0) {
            aq.id(R.id.top).visible();
        } else {
            aq.id(R.id.top).gone();
        }


        ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        JSONObject obj = listObject.get(position);
        if (obj != null) {

            ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE + obj.optString("userHead"), ivImage, R.drawable.a39);
            aq.id(R.id.tvName).text("预约人：" + getStr(obj.optString("name"), ""));
            aq.id(R.id.tvProject).text("预约项目：" + getStr(obj.optString("serviceName"), ""));

            // Both times are expected as "yyyy-MM-dd HH:mm:ss". A string shorter than 16
            // characters leaves its start or end empty in the time text.
            String startTime = obj.optString("startTime");
            String endTime = obj.optString("endTime");
            String st = "";
            String et = "";
            if (startTime.length() >= 16) {
                st = (String) startTime.subSequence(11, 16); //取出时分，如 2017-07-08 15:00:00 中的 15:00
            }
            if (endTime.length() >= 16) {
                et = (String) endTime.subSequence(11, 16);
            }
            // Example: day "2017-07-08", start "2017-07-08 15:00:00" and end "2017-07-08 16:00:00"
            // give a line ending in "2017-07-08 15:00-16:00".
            aq.id(R.id.tvTime).text("预约时间： " + getStr(obj.optString("day"), "") + " " + st + "-" + et);

            int state = obj.optInt("state");
            long currentTime = System.currentTimeMillis();

            int streamState = obj.optInt("streamState");
            // cc26 stays as the icon for any state or streamState code not handled below.
            int imgStateId = R.drawable.cc26;

            switch (state) {
                case 1://已预约状态，展示streamState状态
                    switch (streamState) {
                        case 0://待同步
                            imgStateId = R.drawable.cc26;

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date startDate = sdf.parse(startTime);
                                // Because the end time is parsed too, a failure to parse either
                                // string leaves the icon at cc26.
                                sdf.parse(endTime);

                                Date now = new Date();
                                long time = 15 * 60 * 1000;
                                // Example: with a start of 15:00 and now at 15:16, the gap is 16
                                // minutes, above the 900000 ms limit, so cc23 is shown. At exactly
                                // 15 minutes, cc26 stays.
                                if (now.getTime() - startDate.getTime() > time) {//只针对开始时间
                                    imgStateId = R.drawable.cc23;//开始时间已过15分钟
                                } else {
                                    imgStateId = R.drawable.cc26;

                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 1://待确认
                            imgStateId = R.drawable.cc27;
                            break;
                        case 2://同步中
                            imgStateId = R.drawable.cc25;
                            break;

                        case 3://同步成功
                            imgStateId = R.drawable.cc23;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2://服务中
                    imgStateId = R.drawable.cc25;
                    break;
                case 3://已完成
                    imgStateId = R.drawable.cc24;
                    break;
                default:
                    break;
            }

            // The icon is set as the view's background, not as its image.
            aq.id(R.id.ivState).background(imgStateId);
        }

        // The tap handler is attached even when the item is null.
        aq.id(R.id.llItemService).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicked != null) {
                    clicked.OnViewClickListener(v, position);
                }
            }
        });

        return convertView;
    }

    public void setClicked1(ServiceScheduleAdapter.Clicked1 clicked) {
        this.clicked = clicked;
    }

    public interface Clicked1 {
        void OnViewClickListener(View view, int position);
    }
}
