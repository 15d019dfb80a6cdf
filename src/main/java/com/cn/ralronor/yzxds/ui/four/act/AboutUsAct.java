/*
 * Shows the app's about screen, with rows that open the company culture screen, the feedback
 * screen, or check for a newer app version. Tapping the version row posts type 0 to the version
 * endpoint under request id 0. A reply with code 1 passes its "data" object to UpdateData, which
 * compares the server version with the installed one and either shows the update prompt or a toast
 * saying the app is current.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.qt.common.util.tool.AppInfoTool;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.common.two.CompanyCultureAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.version.update.UpdateVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关于我们
 *
 */
public class AboutUsAct extends QTBaseActivity implements View.OnClickListener {
	/**
	 * app版本
	 */
	private double appVersion;

	/**
	 * Only request id 0 is handled. A reply with code 1 goes to UpdateData, and any other code
	 * shows the server's desc text. Any request shows the loading view on start and hides it on
	 * end.
	 */
	IDataConstructor dataConstructor=new IDataConstructor() {
		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			int code=data.optInt("code");
			String desc=data.optString("desc");
			switch (ajaxId) {
				case 0:
					if (code==1){
						UpdateData(data.optJSONObject("data"));
					}else{
						showToast(desc);
					}

					break;

				default:
					break;
			}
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
			toLogin(false);
		}
	};
	@Override
	public int bindLayout() {
		return R.layout.a_about_us;
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public void initView() {
		setTitle("关于我们", "", true);
		aq.id(R.id.llCompanyCulture).clicked(this);
		aq.id(R.id.llFeedBack).clicked(this);
		aq.id(R.id.llVersion).clicked(this);
		try {
			// The installed version name is parsed as a double, so a name like "1.2" becomes 1.2.
			// If the package lookup fails, appVersion keeps its default of 0.0.
			appVersion = Double.parseDouble(AppInfoTool.getAppVersionName(act));
			aq.id(R.id.tvVersion).text("版本" + appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llCompanyCulture:
				BaseStartActivity(CompanyCultureAct.class);
				break;
			case R.id.llFeedBack:// 跳转到意见反馈界面
				BaseStartActivity(FeedBackAct.class);
				break;
			case R.id.llVersion:
				LoadUpdate();
				break;
			default:
				break;
		}
	}

	private void LoadUpdate() {
		Map<String,Object>params=new HashMap<>();
		params.put("type",0);
		// The request id 0 here is the case that the callback's switch handles.
		qtHttpClient.ajaxPost(0, CloubApi.appversionGet,params,dataConstructor);
	}

	protected void UpdateData(JSONObject obj) {
		if (obj != null) {
			// With org.json, a missing "version" gives NaN. NaN is never greater than appVersion,
			// so that case falls through to the "already latest" toast.
			double version = obj.optDouble("version");
			// For example, if the installed version is 1.2 and the server reports 1.3, the label
			// becomes "新版本(1.3)" and the update prompt opens.
			if (version > appVersion) {
				aq.id(R.id.tvVersion).text("新版本(" + version + ")");
				showUpdate(version, obj);
			} else
				showToast("已是最新版本");
		}
	}
	public void showUpdate(double version, JSONObject obj) {
		UpdateVersion.getInstance().showUpdate(act, version, obj);
	}
}
