/*
 * Shows one notice in detail: the id from the start bundle is posted with the session to the
 * notice-detail endpoint once the view is built, and showData fills the title, a publish-time
 * label and a WebView from the response.
 */
package com.cn.ralronor.yzxds.ui.two.act;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.WebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsDescAct extends QTBaseActivity {

	private WebView webView;
	private int id;
	
	@Override
	public int bindLayout() {
		return R.layout.a_webview;
	}

	@Override
	public void initParms(Bundle parms) {
		if(parms!=null){
			// Without a bundle, id stays 0 and is still sent as the request id.
			id=parms.getInt("id");
		}
	}

	@Override
	public void initView() {
		setTitle("消息详情", "", true);
		webView = (WebView) aq.id(R.id.webView).getView();
		
		WebSettings webSettings=webView.getSettings();
		// JavaScript and single-column layout are set before Load, so they already apply when
		// showData puts the HTML into the WebView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		Load();
	}

	private void Load(){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("id", id);
		qtHttpClient.ajaxPost(0, CloubApi.noticeDetail, params, dataConstructor);
	}
	
	//返回数据
		IDataConstructor dataConstructor=new IDataConstructor() {
			@Override
			public void success(int ajaxId, JSONObject data, AjaxStatus status) {
				int code = data.optInt("code");
				String desc = data.optString("desc");
				switch (ajaxId) {
				case 0:
					showData(data);
					break;
				default:
					break;
				}
			}

			@Override
			public void start(int ajaxId) {
				// The loading indicator shown here is hidden in end, which runs whether the
				// request succeeded or failed.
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
				toLogin(false);
			}
		};
		private void showData(JSONObject data){
			JSONObject obj=data.optJSONObject("data");
			if(obj!=null){
				aq.id(R.id.tvTitle).text(getStr(obj.optString("title"), ""));
				String createTime=obj.optString("createTime");
				// An empty createTime leaves only the prefix; otherwise the first 11 characters of
				// the server value are shown.
				aq.id(R.id.tvTime).text("发布于"+(StringUtils.isEmpty(createTime)?"":createTime.substring(0,11)));//只取日期
				// Missing content falls back to an empty string, so the WebView is always given
				// text to load.
				WebViewUtil.loadHtml(webView, getStr(obj.optString("content"), ""));
			}
		}
}
