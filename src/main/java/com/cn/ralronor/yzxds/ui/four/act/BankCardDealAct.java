/*
 * Shows the bank user service agreement. When the view is set up, it turns on JavaScript and
 * single-column layout for the WebView, fetches the agreement text with a GET to the dictionary
 * endpoint, and loads the returned data string into the WebView as HTML. The loading indicator
 * runs from the request's start callback to its end callback.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.WebViewUtil;

import org.json.JSONObject;

/**
 * 银行用户服务协议
 */
public class BankCardDealAct extends QTBaseActivity {

	@Override
	public int bindLayout() {
		return R.layout.a_webview_1;
	}

	@Override
	public void initParms(Bundle parms) {
	}

	@Override
	public void initView() {
		setTitle("银行用户服务协议", "", true);
		webView = (WebView) aq.id(R.id.webView).getView();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		HttpLoad();
	}

	WebView webView;

	private void HttpLoad() {
		// The entry is picked by a name query parameter added straight onto the endpoint; the
		// callback does not check the ajax id.
		qtHttpClient.ajaxGet(0, CloubApi.dictonaryGet + "?name=ylyh_fwxy", dataConstructor);
	}

	IDataConstructor dataConstructor = new IDataConstructor() {

		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			int code = data.optInt("code");
			// The data field is read as a string whatever the code is, then goes through getStr
			// with an empty fallback before reaching loadHtml.
			String str = data.optString("data");
			showData(str);
		}

		@Override
		public void start(int ajaxId) {
			showLoading();
		}

		@Override
		public void fail(int ajaxId, JSONObject data, String desc) {

		}

		@Override
		public void end(int ajaxId) {
			hiddenLoading();
		}

		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
		}
	};

	private void showData(String content) {
		loadHtml(getStr(content, ""));
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	private void loadHtml(String content){
		WebViewUtil.loadHtml(webView, content);
	}
}
