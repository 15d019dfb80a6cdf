/*
 * Shows the detail of one ask order and lets the provider open a chat or end the service.
 * initParms parses the launch "data" extra into obj, keeps its state, and adds the current user
 * object under "user". The detail request (id 0) runs from initView, from onRestart and from a
 * RESULT_OK with request code 100. The end request (id 1) runs only after the user confirms in the
 * tip dialog. Both requests report to one listener, which moves each callback onto the UI thread;
 * analysis then sends id 0 to showData and id 1 to a toast plus finish on success.
 */
package com.cn.ralronor.yzxds.ui.one2.act;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cn.qt.common.view.WithScrollGridView;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.LetterBoxGiftAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.dialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LetterBoxDescAct
 * @Description: 信箱详情
 */
public class LetterBoxDescAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Launch payload. It is null when the extra is missing or does not parse, and LoadData then
     * closes the screen. It is assigned before the user is added, so it stays set even if that
     * later step fails.
     */
    private JSONObject obj;

    /**
     * Read only from the launch payload and never refreshed from responses; showData's in-progress
     * check uses this field.
     */
    int state;//0-进行中，1-已结束

    @Override
    public int bindLayout() {
        return R.layout.a_letter_box_desc;
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            String str = parms.getString("data");
            if (!StringUtils.isEmpty(str)) {
                try {
                    obj = new JSONObject(str);
                    state = obj.optInt("state");
                    JSONObject user = UserData.getInstance().getUserObj();
                    obj.put("user",user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    TextView tvOriginalPrice;
    ImageView ivImage;
    WithScrollGridView gridView;
    RatingBar rbStar;
    LinearLayout llStar;

    @Override
    public void initView() {
        setTitle("问事详情", "", true);
        tvOriginalPrice = (TextView) aq.id(R.id.tvOriginalPrice).getView();
        // setFlags replaces the paint's existing flags with just the strike-through flag.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        gridView = (WithScrollGridView) aq.id(R.id.gridView).getView();
        rbStar = (RatingBar) aq.id(R.id.rbStar).getView();
        llStar = (LinearLayout) aq.id(R.id.llStar).getView();
        // The adapter must exist before any response arrives, since showData calls
        // notifyDataSetChanged on it.
        initGridView();
        LoadData();
        aq.id(R.id.llChat).clicked(this);
        aq.id(R.id.btn1).clicked(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The bundle wraps the launch payload, not the detail response. data holds the most recent
        // successful detail response and supplies the peer's id and nickname; before one, the chat
        // row does nothing.
        bundle.putString("data",obj.toString());
        switch (v.getId()) {
            case R.id.llChat://聊天
                if (data != null)
                    RCloudTool.getInstance().startPrivateChat(act, data.optString("userId"), data.optString("userNick"),bundle);
                break;
            case R.id.btn1://结束聊天
                showTip();
                break;
        }
    }
    @Override
    protected void onRestart() {
        // Reloads whenever the activity returns from being stopped, such as after the chat screen,
        // so replies and ratings show.
        super.onRestart();
        LoadData();
    }

    /**
     * Latest successful detail response; null until the first one arrives.
     */
    private JSONObject data;

    /**
     * Only a click on btnSubmit sends the end request; other dialog buttons trigger nothing here.
     */
    private void showTip(){
        TipDialog tipDialog = TipDialog.getInstance();
        tipDialog.showTip(act,"结束服务?");
        tipDialog.setListener(new TipDialog.ResultListener() {
            @Override
            public void onResultListener(View view) {
                switch (view.getId()){
                    case R.id.btnSubmit:
                        LoadEnd();
                        break;
                }
            }
        });
    }

    private LetterBoxGiftAdapter adapter;

    private void initGridView() {
        if (adapter == null) {
            adapter = new LetterBoxGiftAdapter(act,
                    listObject, R.layout.item_gift_3);
        }
        gridView.setAdapter(adapter);
    }

    /**
     * Initialised at construction, so it is non-null when initGridView hands it to the adapter.
     */
    private List<JSONObject> listObject = new ArrayList<>();

    /**
     * Request id 0 routes the response to the detail branch of analysis.
     */
    private void LoadData() {
        if(obj == null){
            showToast("问事详情异常,请重新进入");
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("orderAskId", obj.optString("id"));
        HttpTool.getInstance(act).HttpLoad(0, CloubApi.askDetail,
                params, listener);
    }

    /**
     * Request id 1 routes the response to the end-chat branch; the order id comes from the launch
     * payload.
     */
    private void LoadEnd() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("orderAskId", obj.optString("id"));
        HttpTool.getInstance(act).HttpLoad(1, CloubApi.askEndChat,
                params, listener);
    }

    /**
     * One listener serves both requests. Every callback posts to the UI thread before touching
     * views; state() shows the loading view on true and hides it on false.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hiddenLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            // Failure only shows a toast. data and the views keep their previous contents, and
            // nothing retries.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(final int id, Call call, Response response,
                            final JSONObject obj) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The obj passed here is the response and shadows the launch-payload field.
                    analysis(id, obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj) {
        int code = obj.optInt("code");
        String desc = obj.optString("desc");
        // A code other than 1 on the detail request changes nothing and shows no message. The end
        // request always shows desc, but the screen closes only on code 1.
        switch (id) {
            case 0://详情
                if (code == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    showData(data);
                }
                break;
            case 1://结束聊天
                showToast(desc);
                if (code == 1) {
                    finish();
                }
                break;
        }
    }

    private void showData(JSONObject data) {
        this.data = data;
        ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + data.optString("userHead"), ivImage, R.drawable.a39);
        aq.id(R.id.tvName).text(getStr(data.optString("userNick"),""));
        aq.id(R.id.tvTime).text(getStr(data.optString("createTime"),""));
        // Chooses the price prefix: 0 or 1 give "¥ ", 2 gives "缘分 ", 3 gives "青龙币 ", and any other
        // value keeps "¥ ". For example, payType 2 with realPrice "30" shows "缘分 30".
        int payType = data.optInt("payType");
        String realPrice = data.optString("realPrice");
        String type = "¥ ";
        switch (payType){
            case 0:
            case 1:
                type = "¥ ";
                aq.id(R.id.tvPrice).text("¥" + getStr(realPrice,""));
                break;
            case 2:// 缘分
                type = "缘分 ";
                aq.id(R.id.tvPrice).text("缘分 " + getStr(realPrice,""));
                break;
            case 3:// 青龙币
                type = "青龙币 ";
                break;
        }

        aq.id(R.id.tvPrice).text(type + getStr(realPrice,""));
        aq.id(R.id.tvOriginalPrice).text(type + getStr(data.optString("originalPrice"),""));
        // payMent 1 shows the struck-through original price; 2 hides it and shows "免费"; any other
        // value just hides it.
        int payMent = data.optInt("payMent");
        if(payMent == 1){
            aq.id(R.id.tvOriginalPrice).visible();
        }else{
            aq.id(R.id.tvOriginalPrice).gone();
            if(payMent == 2){//免费
                aq.id(R.id.tvPrice).text("免费");
            }
        }
        // 已经评价
        JSONObject oaEvaluate = data.optJSONObject("oaEvaluate");
        // An evaluation object means the order has been rated; the same star value drives both the
        // RatingBar and the star images.
        if(oaEvaluate != null){
            aq.id(R.id.llResultEva).visible();
            int star = oaEvaluate.optInt("star");
            rbStar.setRating(star);
            showStar(star);
            aq.id(R.id.tvTip).gone();
            // 评价时间
            aq.id(R.id.tvEvaTime).text(getStr(oaEvaluate.optString("createTime"),""));
            aq.id(R.id.tvEva).text(getStr(oaEvaluate.optString("suggest"),""));
        }else{
            aq.id(R.id.llResultEva).gone();
            aq.id(R.id.tvTip).visible().text("待评价");

            aq.id(R.id.tvEvaTime).text("");
            aq.id(R.id.tvEva).text("");

        }
        // Cleared before refilling so a reload does not duplicate gifts. A missing or empty array
        // leaves the grid empty, and null entries are skipped.
        listObject.clear();
        // 礼物列表
        JSONArray ja = data.optJSONArray("gifts");
        if(ja == null || ja.length() == 0){

        }else{
            for (int i=0;i<ja.length();i++){
                JSONObject obj2 = ja.optJSONObject(i);
                if(obj2 != null){
                    listObject.add(obj2);
                }

            }
        }
        adapter.notifyDataSetChanged();

        int state = data.optInt("state");
        // Visibilities are reset first, so each reload starts from the same base. This decision
        // also overrides the tip text set by the evaluation branch above.
        aq.id(R.id.llEva).gone();
        aq.id(R.id.tvTip).visible();
        aq.id(R.id.btn1).gone();
        int isReply = data.optInt("isReply");//是否回复1：是，0:否
        // Unreplied and in progress (state 0) shows the reply prompt and the end button. Unreplied
        // otherwise shows "已结束". Replied shows llEva and hides the tip.
        if(isReply == 0){// 未回复
            if(this.state == 0){//进行中
                aq.id(R.id.tvTip).visible().text("请尽快回复用户");
                aq.id(R.id.btn1).visible();
            }else{//已结束
                aq.id(R.id.tvTip).text("已结束");
            }

        }else{// 已回复
            aq.id(R.id.llEva).visible();
            aq.id(R.id.tvTip).gone();
        }

    }

    /**
     * Zero hides the row. Otherwise child i gets a28 when i < star and a29 when not; children that
     * are not ImageViews still count toward i. For example, star 3 over five images lights indexes
     * 0–2.
     */
    private void showStar(int star) {
        if(star == 0){
            llStar.setVisibility(View.GONE);
        }else{
            int count = llStar.getChildCount();
            for (int i=0;i<count;i++){
                View view = llStar.getChildAt(i);
                if(view instanceof ImageView){
                    ImageView ivImage = (ImageView) view;
                    if(i<star){
                        ivImage.setBackgroundResource(R.drawable.a28);

                    }else{
                        ivImage.setBackgroundResource(R.drawable.a29);
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 100 reloads the detail; other results are ignored.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    LoadData();
                    break;
            }
        }
    }
}
