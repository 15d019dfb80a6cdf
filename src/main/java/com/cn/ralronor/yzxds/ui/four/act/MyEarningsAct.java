/*
 * Earnings summary screen. initView binds the six period views, then requests
 * CloubApi.accountRecordMyProfit with the session id, and success hands the reply's data object to
 * showData. showData fills the balance, stone, service and commission totals and the day, week and
 * month rows. The right title button opens EarningsDetailAct, and the withdrawal button opens
 * ApplyWithDrawalAct through BaseStartActivity with an empty bundle and 1. Unlike the sibling
 * screens, success shows no toast.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 标题: 我的收益
 */
public class MyEarningsAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Request id for the profit fetch, matched in success.
     */
    private final static int HTTP_MYPROFIT = 0;

    @Override
    public int bindLayout() {
        return R.layout.a_my_earnings;
    }

    @Override
    public void initView() {
        setTitle("我的收益", "收益明细", true);

        aq.id(R.id.btnApplyWithDrawal).clicked(this);

        tvDayYFNum = (TextView) aq.id(R.id.tvDayYFNum).getView();
        tvDayYSNum = (TextView) aq.id(R.id.tvDayYSNum).getView();
        tvWeekYFNum = (TextView) aq.id(R.id.tvWeekYFNum).getView();
        tvWeekYSNum = (TextView) aq.id(R.id.tvWeekYSNum).getView();
        tvMonthYFNum = (TextView) aq.id(R.id.tvMonthYFNum).getView();
        tvMonthYSNum = (TextView) aq.id(R.id.tvMonthYSNum).getView();

        // The fetch comes after the six views are looked up, because showData writes to them when
        // the reply arrives.
        HttpMyProfit();

    }

    /**
     * The right title text set in initView leads here and opens the detail list.
     */
    @Override
    public void onRightClick(View view) {
        BaseStartActivity(EarningsDetailAct.class);
    }

    /**
     * Day, week and month rows; each YF view shows a 缘分 amount and each YS view a 青龙币 amount. They
     * are assigned in initView and only used in showData.
     */
    TextView tvDayYFNum;
    TextView tvDayYSNum;
    TextView tvWeekYFNum;
    TextView tvWeekYSNum;
    TextView tvMonthYFNum;
    TextView tvMonthYSNum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnApplyWithDrawal:
                BaseStartActivity(ApplyWithDrawalAct.class, new Bundle(), 1);
                break;
        }
    }

    private void HttpMyProfit() {
        String sessionId = UserData.getInstance().getSessionId();
        // Without a login or a session id, no request is made and the figures keep their layout
        // defaults.
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId)) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", sessionId);

        qtHttpClient.ajaxPost(HTTP_MYPROFIT, CloubApi.accountRecordMyProfit, params, dataConstructor);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");

            switch (ajaxId) {
                case HTTP_MYPROFIT:
                    if (code == 1) {
                        // Only code 1 fills the screen; any other code leaves the previous figures
                        // in place.
                        JSONObject profitObj = data.optJSONObject("data");
                        showData(profitObj);
                    }
                    break;
                // An ajaxId of 1 sends the profit request again; this screen itself only issues id
                // 0.
                case 1:
                    HttpMyProfit();
                    break;
            }
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
        }

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };

    /**
     * 显示收益信息
     */
    protected void showData(JSONObject obj) {

        // Numbers become text by string concatenation. Under org.json, optDouble gives NaN and
        // optInt gives 0 for a missing key, so an absent balance shows "NaN" and an absent stone
        // "0".
        aq.id(R.id.tvYFNum).text("" + obj.optDouble("balance"));
        aq.id(R.id.tvYSNum).text("" + obj.optInt("stone"));
        aq.id(R.id.tvServiceNum).text("" + obj.optDouble("zrcsfws"));
        aq.id(R.id.tvTCNum).text("" + obj.optDouble("commission"));

        // Each label is followed by the number in double form, e.g. zrcje_yf of 3 shows "缘分 3.0".
        tvDayYFNum.setText("缘分 " + obj.optDouble("zrcje_yf"));
        tvDayYSNum.setText("青龙币 " + obj.optDouble("zrcje_ys"));
        tvWeekYFNum.setText("缘分 " + obj.optDouble("bzcje_yf"));
        tvWeekYSNum.setText("青龙币 " + obj.optDouble("bzcje_ys"));
        tvMonthYFNum.setText("缘分 " + obj.optDouble("bycje_yf"));
        tvMonthYSNum.setText("青龙币 " + obj.optDouble("bycje_ys"));
    }

}
