/*
 * Shows the master rules: on opening, it fetches the rules HTML from the dictionary endpoint and
 * loads it into the page's WebView, with a loading indicator shown while the request runs.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.webkit.WebView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.WebViewUtil;

import org.json.JSONObject;

/**
 * 大师守则
 */
public class MasterRulesAct extends QTBaseActivity {

    private WebView webView;

    @Override
    public int bindLayout() {
        return R.layout.a_webview_1;
    }

    @Override
    public void initView() {
        setTitle("大师守则", "", true);
        webView = (WebView) aq.id(R.id.webView).getView();
        // A single GET with id 0; the reply handlers below write into webView, so it has to be
        // found first.
        qtHttpClient.ajaxGet(0, CloubApi.dictonaryGetDssz, dataConstructor);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject json, AjaxStatus status) {
            if (json.optInt("code") == 1) {
                // optString gives "" when data is missing, so the page then loads empty; any other
                // code shows the server's desc as a toast.
                WebViewUtil.loadHtml(webView, getStr(json.optString("data"), ""));
            } else {
                showToast(json.optString("desc"));
            }
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            // This callback sends the user to login with toLogin(false), as MainAct does.
            toLogin(false);
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };
}
