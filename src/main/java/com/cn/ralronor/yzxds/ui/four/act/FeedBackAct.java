/*
 * Complaint and suggestion form whose one button posts the text from editSuggestion, together with
 * the session id, to CloubApi.suggestionSave. A request goes out only when the user is logged in
 * with a non-empty session id and the text is non-empty. Each reply's desc is toasted, the screen
 * closes when code is 1, and the loading indicator is shown from start until end of the request.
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

public class FeedBackAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Request id passed to ajaxPost and checked in success.
     */
    private static final int HTTP_SAVE_SUGGESTION = 0;

    @Override
    public int bindLayout() {
        return R.layout.a_feed_back;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView() {
        setTitle("投诉建议", "", true);

        // onClick dispatches on the view id, so only btnSaveSuggestion triggers the save.
        aq.id(R.id.btnSaveSuggestion).clicked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveSuggestion:
                HttpSaveSuggestion();
                break;
        }
    }

    private void HttpSaveSuggestion() {
        // Login is checked before the content, so a logged-out user gets neither a toast nor a
        // request.
        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;

        String content = getStr(R.id.editSuggestion);
        if (TextUtils.isEmpty(content)) {
            showToast("意见不能为空");
            return;
        }

        // The body carries only the session id and the suggestion text.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", sessionId);
        params.put("content", content);
        qtHttpClient.ajaxPost(HTTP_SAVE_SUGGESTION, CloubApi.suggestionSave, params, dataConstructor);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");

            // The server's desc is shown for every reply, accepted or not.
            showToast(desc);

            switch (ajaxId) {
                case HTTP_SAVE_SUGGESTION:
                    // Only code 1 closes the form; any other code keeps the typed text on screen
                    // for another try.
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
