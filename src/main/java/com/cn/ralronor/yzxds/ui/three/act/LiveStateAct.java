/*
 * Shows the details of one lecture room and lets the user enter its live room. The launch Bundle's
 * "data" JSON supplies the room id. Load posts that id with the session id to CloubApi.roomGet on
 * creation and again on every onRestart. The success callback passes the response's "data" object
 * to showData, which fills the views and sets the visibility of the button and sections from the
 * room state. The start button checks permissions before opening LiveRoomAct with the launch JSON.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:  讲座资料
 */
public class LiveStateAct extends QTBaseActivity implements View.OnClickListener{

    private ImageView ivImage;
    /**
     * Room JSON parsed from the launch Bundle. It stays null when "data" is missing, empty or not
     * valid JSON, and in that case Load sends no request. It is never replaced by fetched data.
     */
    private JSONObject obj;

    @Override
    public int bindLayout() {
        return R.layout.a_live_state;
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            String str = parms.getString("data");
            if(!StringUtils.isEmpty(str)){
                try {
                    obj = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initView() {
        setTitle("讲座详情", "",true);
        ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        aq.id(R.id.btnStart).clicked(this);
        Load();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches each time the activity comes back from the stopped state, such as after
        // LiveRoomAct closes, so state and viewer counts are read again from the server.
        Load();
    }

    private void showData(JSONObject obj){
        // A response without a "data" object counts as a failure: the user sees a toast and the
        // screen closes.
        if(obj == null){
            showToast("获取直播间资料失败");
            finish();
        }else{
            ImageHelper.load(act,CloubApi.SERVLET_URL_IMAGE + obj.optString("image"),ivImage,R.drawable.a39);
            int state = obj.optInt("state");
            // States 0 and 1 share the booking layout. Any state not listed, such as 3, leaves the
            // views as the layout defines them.
            switch (state){
                case 0://预约
                case 1:
                    convertToAttention();
                    break;
                case 2://直播
                    convertToLiving();
                    break;
                case 4://取消
                    convertToCancel();
                    break;
            }

            aq.id(R.id.tvTitle).text(getStr(obj.optString("title"),""));
            aq.id(R.id.tvLabel).text(getStr(obj.optString("serviceName"),""));
            int type = obj.optInt("type");
            aq.id(R.id.tvLiveType).text(type == 0 ? "免费" : "付费+验证码");
            String startTime = obj.optString("startTime");
            String endTime = obj.optString("endTime");
            // Both times need at least 16 characters. For "yyyy-MM-dd HH:mm:ss" strings this shows
            // "yyyy-MM-dd HH:mm - HH:mm", which is the full start and only the clock part of the
            // end. Shorter values leave the text unchanged.
            if(startTime.length() > 15 && endTime.length() > 15){
                aq.id(R.id.tvTimeLong).text(startTime.substring(0, 16) + " - " + endTime.substring(11, 16));
            }
            // optDouble yields a double, so a price of 10 shows as "¥10.0" and a missing price
            // shows as "¥NaN".
            aq.id(R.id.tvPrice).text("¥" + obj.optDouble("price"));
            aq.id(R.id.tvPeakNum).text(obj.optInt("peakNum") + "人");
            aq.id(R.id.tvLuck).text(obj.optInt("reward") + "");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnStart:
                String[] PERMISSIONS = PermissionUtils.permission(true,
                        true,
                        true,
                        true);
                // When the permissions are not yet held, the room opens only later, from
                // onPermissionsResult when agree is true.
                if (isPermission(PERMISSIONS)) {
                    startLiveRoom();
                }
                break;
        }
    }

    //进入讲座直播间
    private void startLiveRoom(){
        Bundle data = new Bundle();
        // Sends the JSON the screen was launched with, not the refreshed room data that showData
        // displayed.
        data.putString("data",obj.toString());
        BaseStartActivity(LiveRoomAct.class,data);
    }

    private void convertToAttention() {//预约
        aq.id(R.id.llTimeLong).gone();
        aq.id(R.id.llNum).gone();
        aq.id(R.id.btnStart).visible();
    }

    //直播
    private void convertToLiving() {
        aq.id(R.id.llTimeLong).visible();
        aq.id(R.id.llNum).visible();
        aq.id(R.id.llLiveType).visible();
        aq.id(R.id.btnStart).gone();
    }

    //取消
    private void convertToCancel() {
        aq.id(R.id.btnStart).gone();
    }

    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            switch (ajaxId) {
                case 0:
                    // Only ajax id 0, the roomGet request posted by Load, is handled.
                    showData(data.optJSONObject("data"));
                    break;
            }
        }

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        // Nothing happens here on failure; hiding the loading indicator is left to end.
        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }

        ;
    };

    private void Load(){
        if(obj != null){
            Map<String, Object> params = new HashMap<>();
            params.put("sessionId", UserData.getInstance().getSessionId());
            params.put("id", obj.optInt("id"));
            qtHttpClient.ajaxPost(0, CloubApi.roomGet, params, dataConstructor);
        }
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        if (agree) {
            startLiveRoom();
        } else {
            showToast("请先到系统设置里面应用管理同意获取摄像头、麦克风权限");
        }
    }
}
