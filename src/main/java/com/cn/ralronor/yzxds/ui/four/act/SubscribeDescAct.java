/*
 * Shows one booked service fetched from the server and lets the host act on it according to its
 * state. initParms parses the "data" extra into obj and id, and initView wires the button and
 * calls Load, which posts obj's id with the session to serviceGet under ajax id 0. The success
 * callback passes the response's "data" object to showData, which fills the views, replaces obj
 * and stores state. onClick then branches on that state: inside the booked window it opens the
 * live room, otherwise it shows a toast or a countdown dialog; states 2 and 3 open result editing,
 * and this screen finishes with RESULT_OK once that returns OK.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.four.two.act.ServiceEditResultAct;
import com.cn.ralronor.yzxds.ui.three.act.LiveRoomServiceAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.PermissionUtils;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeDescAct extends QTBaseActivity implements View.OnClickListener {
	protected MyDialog.Builder builder2;
	int id;
	/**
	 * Copied from the server's "state" field in showData; 0 and 1 mean the stream is still
	 * pending, 2 means results can be edited, 3 means done.
	 */
	private int state = 0;
	private int streamState = 0;//开播状态
	private JSONObject obj_;
	private JSONObject obj;
	/**
	 * onClick parses startTime and endTime with this pattern; a mismatch is caught as
	 * ParseException and the click does nothing.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String startTime, endTime;
	private CountDownTimer countDownTimer;
	/**
	 * Request code for ServiceEditResultAct so onActivityResult can recognise its reply.
	 */
	private static final int EDIT_RESULT = 0;


	@Override
	public int bindLayout() {
		return R.layout.a_subscribe_desc;
	}

	@Override
	public void initParms(Bundle parms) {
		// When parms is null, obj stays null and LoadGet then sends no request.
		if (parms != null) {
			String str = parms.getString("data");
			try {
				obj = new JSONObject(str);
				this.id = obj.optInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void initView() {
		setTitle("预约详情", "", true);
		aq.id(R.id.btnType).clicked(this);
		Load();
	}

	private void showUser() {

		String name = obj.optString("name");
		if (StringUtils.isEmpty(name)) {
			name = obj.optString("userName");
		}
		aq.id(R.id.tvName).text(getStr(name, ""));
	}

	private void showData(JSONObject obj) {
		// obj is replaced by the server object before the null check, so later clicks read server
		// fields.
		this.obj = obj;
		if (obj == null) {
			showToast("直播信息异常");
			finish();
		} else {
			ImageView imgIcon = (ImageView) aq.id(R.id.imgIcon).getView();
			ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE2 + obj.optString("userHead"), imgIcon, R.drawable.a39);
			String name = obj.optString("name");
			if (StringUtils.isEmpty(name)) {
				name = obj.optString("userName");
			}
			aq.id(R.id.tvName).text(getStr(name, ""));
			aq.id(R.id.tvServiceName).text(getStr(obj.optString("serviceName"), ""));
			startTime = obj.optString("startTime");
			endTime = obj.optString("endTime");
			// Guards the substrings; with "yyyy-MM-dd HH:mm:ss" the label becomes "yyyy-MM-dd
			// HH:mm - HH:mm".
			if (startTime.length() > 15 && endTime.length() > 15) {
				aq.id(R.id.tvTime).text(startTime.substring(0, 16) + " - " + endTime.substring(11, 16));
			}
			aq.id(R.id.tvMoney).text("¥" + obj.optDouble("price"));
			// birthType 0 gets the lunar label, any other value the solar one.
			aq.id(R.id.tvBirthDate).text((obj.optInt("birthType") == 0 ? "阴历 " : "阳历 ") + obj.optString("birthDate") + " ");
			ImageView imgState = (ImageView) aq.id(R.id.imgState).getView();
			// Used as is when state falls outside 0 to 3.
			int imgStateId = R.drawable.h11;
			state = obj.optInt("state");
			switch (state) {
				case 0:
				case 1://等待直播
					imgStateId = R.drawable.h10;
					aq.id(R.id.btnType).text("立即开播");
					break;
				case 2://编辑结果
					imgStateId = R.drawable.h49;
					aq.id(R.id.btnType).text("编辑结果");
					break;
				case 3://完成
					imgStateId = R.drawable.h11;
					aq.id(R.id.btnType).text("编辑结果").gone();
					break;
			}
			imgState.setImageResource(imgStateId);
		}

	}

	IDataConstructor dataConstructor = new IDataConstructor() {
		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			// Only ajax id 0 is handled, matching the single request LoadGet sends.
			switch (ajaxId) {
				case 0:
					showData(data.optJSONObject("data"));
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
	public void onClick(View v) {
		Bundle data = new Bundle();
		switch (v.getId()) {
			case R.id.btnType:
				switch (state) {
					case 0:
					case 1://直播
						// Permissions are checked before any time check; if they are refused, only
						// the toast appears.
						String[] PERMISSIONS = PermissionUtils.permission(true, true, true, true);
						if (isPermission(PERMISSIONS)) {
							long systemTime = System.currentTimeMillis();
							try {
								Date start = sdf.parse(startTime);
								Date end = sdf.parse(endTime);
								long startTimeL = start.getTime();
								long endTimeL = end.getTime();

								// Both ends are inclusive. With start 10:00 and end 11:00: at
								// 10:30 the live room opens, at 11:30 the past-time toast shows,
								// and at 09:50 a 600000 ms countdown starts.
								if (systemTime >= startTimeL && systemTime <= endTimeL) {
									data.putString("data", obj.toString());
									BaseStartActivity(LiveRoomServiceAct.class, data);
								} else {
									// Reaching this branch after start can only mean the time is
									// past the end.
									if (systemTime > start.getTime()) {
										showToast("服务时间已过,请联系客服");
									} else {
										showTip(obj_, start.getTime() - systemTime);
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

						} else {
							showToast("必须同意获取的权限,或者请到系统设置里面应用管理同意获取摄像头、麦克风权限");
						}
						break;
					case 2:
					case 3:
						try {
							// Puts the id from initParms back, since obj now holds the server
							// data.
							obj.put("id",id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						data.putString("data", obj.toString());
						BaseStartActivity(ServiceEditResultAct.class, data, EDIT_RESULT);
						break;
				}
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK reply from editing closes this screen and passes OK on to its caller.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case EDIT_RESULT:
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}

	//===数据加载

	private void Load() {
		LoadGet();
	}

	private void LoadGet() {
		if (obj != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sessionId", UserData.getInstance().getSessionId());
			// Sends the id taken from the extra parsed in initParms.
			params.put("id", obj.optInt("id"));
			qtHttpClient.ajaxPost(0, CloubApi.serviceGet, params, dataConstructor);
		}


	}

	private void showTip(final JSONObject obj, long time) {
		builder2 = new MyDialog.Builder(act, R.layout.d_tip_1);
		builder2.create().show();
		final AQuery aqu = new AQuery(builder2.dialogView());
		aqu.id(R.id.tvTip).text("");
		aqu.id(R.id.ivCancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops the ticks that would otherwise keep writing into the dismissed dialog's
				// text.
				if (countDownTimer != null)
					countDownTimer.cancel();
				builder2.dismiss1();
			}
		});


		final Date date = new Date();
		final SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
		String startTime = this.obj.optString("startTime");
		String endTime = this.obj.optString("endTime");
		// Expects both strings to be at least 16 characters long; builds the date, the start HH:mm
		// and "-" followed by the end HH:mm.
		final String osTime = startTime.subSequence(0, 11) + " " + startTime.subSequence(11, 16) + "-" + endTime.subSequence(11, 16);
		// Ticks once per second until time runs out; it is kept in a field so the cancel button
		// can stop it.
		countDownTimer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				date.setTime(millisUntilFinished);
				// Whole hours come from integer division (5400000 ms gives 1), and minutes and
				// seconds come from formatting date, which holds the remaining millis.
				int hour = (int) (millisUntilFinished / (1000 * 3600));
				aqu.id(R.id.tvTip).text("预约的服务时间为：\n" + osTime + "\n距服务时间还剩" + hour + "时" + sdf.format(date));

			}

			@Override
			public void onFinish() {
				date.setTime(0);
				// Here obj is the parameter, which shadows the field: its "osStartTime" is used
				// when it is non-null, otherwise osTime.
				aqu.id(R.id.tvTip).text("您所预约的服务时间为：\n" + (obj != null ? obj.optString("osStartTime") : osTime) + "\n距服务时间还剩" + sdf.format(date));

			}
		};
		countDownTimer.start();
	}
}
