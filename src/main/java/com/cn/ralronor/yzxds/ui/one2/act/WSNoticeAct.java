/*
 * Lets the user edit their ask rules and save them. The current rules arrive in the "data" intent
 * extra and are shown in tvAskRules. Save posts the text with the session id to askUpdateRules,
 * then shows the server's desc and closes only when the response code is 1.
 */
package com.cn.ralronor.yzxds.ui.one2.act;

import android.view.View;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的问事须知
 */
public class WSNoticeAct extends QTBaseActivity implements View.OnClickListener {

    @Override
    public int bindLayout() {
        return R.layout.a_ws_notice;
    }

    @Override
    public void initView() {
        setTitle("我的问事须知", "", true);
        aq.id(R.id.btnSave).clicked(this);
        // A missing extra falls back to an empty string through getStr's default argument.
        aq.id(R.id.tvAskRules).text(getStr(getIntent().getStringExtra("data"), ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                LoadSave();
                break;
            default:
                break;
        }

    }

    private void LoadSave() {
        String askRules = getStr(R.id.tvAskRules);
        // Empty rules are rejected locally with a toast, and no request is sent.
        if (StringUtils.isEmpty(askRules)) {
            showToast("我的问事须知不能为空");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sessionId", UserData.getInstance().getSessionId());
            params.put("askRules", askRules);
            qtHttpClient.ajaxPost(0, CloubApi.askUpdateRules, params, dataConstructor);
        }
    }

    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject obj, AjaxStatus status) {
            int code = obj.optInt("code");
            String desc = obj.optString("desc");
            switch (ajaxId) {

                case 0:
                    showToast(desc);
                    // The desc toast appears for every response, but the screen closes only when
                    // code is 1, so the user can correct the text and save again.
                    if (code == 1) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void fail(int ajaxId, JSONObject obj, String desc) {

        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        // This path passes control to toLogin(false), the same handling used in WSDescAct.
        @Override
        public void dataSuccess(int ajaxId, JSONObject json, AjaxStatus status) {
            toLogin(false);
        }
    };
}
