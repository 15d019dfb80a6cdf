/*
 * Shows a header of account figures with an online-state toggle above a paged list of this month's
 * orders, all loaded by POST requests through one shared callback. initView inflates the header,
 * binds the list and fetches page one. onResume and pull-to-refresh fetch the header data, and
 * scrolling to the end fetches the next page. Every reply reaches dataConstructor, which tells
 * requests apart by ajax id (0 header, 1 order page, 3 state change) and routes them to showData,
 * ListData or the state flip. pageNumber, listObject and onLine are shared between the request
 * builders and that callback.
 */
package com.cn.ralronor.yzxds.ui.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.NowMonthOrderAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.ui.four.act.ApplyWithDrawalAct;
import com.cn.ralronor.yzxds.ui.four.act.AuthProLevelAct;
import com.cn.ralronor.yzxds.ui.one.v3.act.ScheduleMgrAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.widget.CircleImageView;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneFgm extends QTBaseFragment implements View.OnClickListener {
	private AQuery aqu;

	private LoadMoreListView listView;
	private RefreshAndLoadMoreView loadMoreView;
	private NowMonthOrderAdapter adapter;
	/**
	 * 1-based page of orders last requested; reset to 1 on refresh, raised before a load-more
	 * request and lowered again by fail().
	 */
	private int pageNumber = 1;

	private View headerView;
	private CircleImageView imgPhoto;
	private ImageView ivHeadBg;
	private TextView tvDayYFNum, tvDayYSNum;
	private TextView tvWeekYFNum, tvWeekYSNum;
	private TextView tvMonthYFNum, tvMonthYSNum;
	/**
	 * Rows shown by the adapter; ListData appends each page here and clears it when the server
	 * marks a first page.
	 */
	private List<JSONObject> listObject = new ArrayList<JSONObject>();
	int level;
	/**
	 * Changed only by showData from the server's value and by a successful state request.
	 */
	int onLine;// 0离线 1在线 2忙碌

	@Override
	public int bindLayout() {
		return R.layout.f_one;
	}

	@Override
	public void initView(View view) {
		listView = (LoadMoreListView) aq.id(R.id.listView).getView();
		loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
		addHeader();
		initListView();
	}

	/**
	 * Reuses the header if it is already inflated, but rebuilds aqu and looks up every view again
	 * on each call; it runs before initListView sets the adapter.
	 */
	private void addHeader() {
		if (headerView == null) {
			headerView = View.inflate(this.act, R.layout.header_one, null);
		}
		aqu = new AQuery(headerView);
		aqu.id(R.id.btnApplyWithDrawal).clicked(this);
		aqu.id(R.id.ivVCertification).clicked(this);
		aqu.id(R.id.ivScheduleMgr).clicked(this);
		aqu.id(R.id.ibLine).clicked(this);
		imgPhoto = (CircleImageView) aqu.id(R.id.imgPhoto).getView();
		ivHeadBg = (ImageView) aqu.id(R.id.ivHeadBg).getView();
		tvDayYFNum = (TextView) aqu.id(R.id.tvDayYFNum).getView();
		tvDayYSNum = (TextView) aqu.id(R.id.tvDayYSNum).getView();
		tvWeekYFNum = (TextView) aqu.id(R.id.tvWeekYFNum).getView();
		tvWeekYSNum = (TextView) aqu.id(R.id.tvWeekYSNum).getView();
		tvMonthYFNum = (TextView) aqu.id(R.id.tvMonthYFNum).getView();
		tvMonthYSNum = (TextView) aqu.id(R.id.tvMonthYSNum).getView();
		listView.addHeaderView(headerView);
	}

	private void initListView() {
		if (adapter == null) {
			adapter = new NowMonthOrderAdapter(this.act, listObject, R.layout.item_nowmonth_order);
		}
		listView.setAdapter(adapter);
		// Fetches page one only when no rows are held, so rows already loaded stay and no request
		// is repeated.
		if (listObject.size() == 0) {
			pageNumber = 1;
			LoadData();
		}
		listView.setRefreshAndLoadMoreView(loadMoreView);
		loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Empties the list at once so old rows are not shown while page one reloads; the
				// header data is fetched again too.
				listObject.clear();
				adapter.notifyDataSetChanged();
				pageNumber = 1;
				LoadData();
				HttpUserHome();
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onLoadMore() {
				// The page number goes up before the request; fail() rolls it back.
				pageNumber++;
				LoadData();
			}
		});
	}

	/**
	 * Asks for the page in pageNumber, 10 rows per page, under ajax id 1 so the callback hands the
	 * reply to ListData.
	 */
	private void LoadData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("pageNumber", pageNumber);
		params.put("pageSize", 10);
		qtHttpClient.ajaxPost(1, CloubApi.servicePageOrderMonth, params, dataConstructor);
	}

	@Override
	public void onResume() {
		super.onResume();
		HttpUserHome(); // 请求网络
	}

	private void HttpUserHome() {
		String sessionId = UserData.getInstance().getSessionId();
		// Sends nothing when logged out or without a session id, so the header keeps its last
		// values.
		if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sessionId", sessionId);
			qtHttpClient.ajaxPost(0, CloubApi.userHome, params, dataConstructor);
		}
	}

	private void LoadState() {// 0离线 1在线 2忙碌
		Map<String, Object> params = new HashMap<String, Object>();
		String sessionId = UserData.getInstance().getSessionId();
		if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
			params.put("sessionId", sessionId);
			// Picks the request from the current state: offline (0) or busy (2) asks to go online,
			// online (1) asks to go busy; onLine itself changes only when the reply succeeds.
			if (onLine == 0 || onLine == 2) {
				qtHttpClient.ajaxPost(3, CloubApi.accountOnLine, params, dataConstructor);
			} else {
				qtHttpClient.ajaxPost(3, CloubApi.accountBusyLine, params, dataConstructor);
			}
		}
	}

	IDataConstructor dataConstructor = new IDataConstructor() {

		@Override
		public void start(int ajaxId) {
			// Order pages load behind the list's own indicators; every other id shows the loading
			// view.
			if (ajaxId != 1)
				showLoading();
		}

		@Override
		public void end(int ajaxId) {
			// Runs for every id, so both the swipe spinner and the load-more footer stop after any
			// request, not just list requests.
			hiddenLoading();
			loadMoreView.setRefreshing(false);
			listView.onLoadComplete();
		}

		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			int code = data.optInt("code");
			String desc = data.optString("desc");
			switch (ajaxId) {
			case 0:// 获取数据
				if (code == 1) {
					JSONObject obj = data.optJSONObject("data");
					showData(obj);
				}
				break;
			case 1:// 请求订单
				ListData(data);
				break;
			case 3://在线,离线
				if (code == 1) {
					// Mirrors the choice in LoadState: for example onLine 2 sent accountOnLine and
					// becomes 1 here, while onLine 1 sent accountBusyLine and becomes 2.
					if (onLine == 0 || onLine == 2) {
						onLine = 1;
					} else {
						onLine = 2;
					}
					LineState(true);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
			toLogin(true);
		}

		@Override
		public void fail(int ajaxId, JSONObject data, String desc) {
			// Undoes the increment from onLoadMore: if page 3 fails, pageNumber drops back to 2 so
			// the next scroll asks for 3 again; page 1 is never lowered.
			if (ajaxId == 1 && pageNumber > 1) pageNumber--;
		}
	};

	/**
	 * Reads a page object with firstPage, lastPage and list; when data is missing it only
	 * refreshes the list. Null entries in list are skipped.
	 */
	protected void ListData(JSONObject data) {
		JSONObject dt = data.optJSONObject("data");
		if (dt == null) {
			adapter.notifyDataSetChanged();
			return;
		}
		boolean firstPage = dt.optBoolean("firstPage");
		if (firstPage) {
			listObject.clear();
		}
		boolean lastPage = dt.optBoolean("lastPage");
		// Marks on the list whether the last page has been reached.
		if (lastPage) {
			listView.onLoadEnd();
		} else {
			listView.onLoadHave();
		}
		JSONArray ja = dt.optJSONArray("list");
		if (ja != null && ja.length() > 0) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject obj = ja.optJSONObject(i);
				if (obj != null) {
					listObject.add(obj);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Bundle data;
		switch (v.getId()) {
		case R.id.btnApplyWithDrawal:
			BaseStartActivity(ApplyWithDrawalAct.class);
			break;
		case R.id.ivVCertification:
			data = new Bundle();
			
			BaseStartActivity(AuthProLevelAct.class, data);
			break;
		case R.id.ivScheduleMgr:// 日程管理
			BaseStartActivity(ScheduleMgrAct.class);
			break;
		case R.id.ibLine:
			LoadState();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the header from the userHome reply and registers the user's id, name and image URL
	 * with RCloudTool; the image URL is SERVLET_URL_IMAGE plus the head path. Missing numbers show
	 * as NaN from optDouble or 0 from optInt.
	 */
	private void showData(JSONObject obj) {
		ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + obj.optString("head"), imgPhoto, R.drawable.a39);
		RCloudTool.getInstance().addUserInfo(obj.optString("userId"), obj.optString("name"), CloubApi.SERVLET_URL_IMAGE + obj.optString("head"));
		aqu.id(R.id.tvName).text(getStr(obj.optString("name"), ""));
		aqu.id(R.id.tvTitle).text(getStr(obj.optString("title"), ""));
		aqu.id(R.id.tvYFNum).text("" + obj.optDouble("balance"));
		aqu.id(R.id.tvYSNum).text("" + obj.optInt("stone"));
		aqu.id(R.id.tvTCNum).text("" + obj.optDouble("commission"));
		aqu.id(R.id.tvServiceNum).text("" + obj.optInt("zrcsfws"));
		tvDayYFNum.setText("缘分 " + obj.optDouble("zrcje_yf"));
		tvDayYSNum.setText("青龙币 " + obj.optInt("zrcje_ys"));
		tvWeekYFNum.setText("缘分 " + obj.optDouble("bzcje_yf"));
		tvWeekYSNum.setText("青龙币 " + obj.optInt("bzcje_ys"));
		tvMonthYFNum.setText("缘分 " + obj.optDouble("bycje_yf"));
		tvMonthYSNum.setText("青龙币 " + obj.optInt("bycje_ys"));
		int wdxx = obj.optInt("wdxx");// 未读信息
		// The server's value replaces the local state before the label and icon are redrawn.
		onLine = obj.optInt("onLine");// 0离线 1在线 2忙碌
		LineState(false);
	}

	/**
	 * Maps onLine to a label and icon; any value other than 0 or 1 is shown as busy, and busy uses
	 * the same drawable as offline.
	 */
	private void LineState(boolean show) {// 0离线 1在线 2忙碌
		String stateStr = "";
		int stateId = 0;
		if(onLine==0){
			stateStr = "离线";
			stateId = R.drawable.bb00;
			toLogin(true);
		}else if(onLine==1){
			stateStr = "在线";
			stateId = R.drawable.bb01;
		}else{
			stateStr = "忙碌";
			stateId = R.drawable.bb00;
		}
		aqu.id(R.id.tvState).text(stateStr);
		aqu.id(R.id.ibLine).image(stateId);
	}

}
