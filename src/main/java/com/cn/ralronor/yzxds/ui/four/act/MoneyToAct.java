/*
 * Form that submits an order number from editSaveQuery, together with the session id, to
 * CloubApi.accountExtractSaveQuery when btnApplyWithDrawal is tapped. The request is sent only
 * when the user is logged in with a non-empty session id and the number is non-empty. The reply's
 * desc is always toasted, and the screen finishes when code is 1; loading is shown between the
 * start and end callbacks.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
 * 标题: 钱款去向
 */
public class MoneyToAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Request id passed to ajaxPost and matched in success.
     */
    private static final int HTTP_SAVEQUERY = 0;

    @Override
    public int bindLayout() {
        return R.layout.a_money_to;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView() {
        setTitle("钱款去向", "", true);

        // Taps are routed through onClick, which checks the view id.
        aq.id(R.id.btnApplyWithDrawal).clicked(this);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnApplyWithDrawal:
                HttpSaveQuery();
                break;
        }
    }

    private void HttpSaveQuery() {
        // A missing login or empty session id ends the call silently, before the number is even
        // read.
        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;

        // An empty order number is rejected with a toast and no request.
        String no = getStr(R.id.editSaveQuery);
        if (TextUtils.isEmpty(no)) {
            showToast("单号不能为空");
            return;
        }

        // The body carries only the session id and the order number.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", sessionId);
        params.put("no", no);
        qtHttpClient.ajaxPost(HTTP_SAVEQUERY, CloubApi.accountExtractSaveQuery, params, dataConstructor);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");

            // desc is toasted whatever the code, so failures still show the server's text.
            showToast(desc);

            switch (ajaxId) {
                case HTTP_SAVEQUERY:
                    // Only code 1 closes the screen; otherwise the entered number stays for
                    // correction.
                    if (code == 1) {
                        finish();
                    }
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
            // This callback passes control to toLogin(false) for any request id.
            toLogin(false);
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };
}
