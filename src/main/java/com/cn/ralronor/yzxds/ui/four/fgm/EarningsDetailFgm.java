/*
 * Shows a paged list of account records for one day, loaded from CloubApi.accountRecordPage, with
 * pull-to-refresh and load-more on scroll. The owner must call setType and setiTime before the
 * view is built, because initView reads iTime.getTime() with no null check. reloadListData,
 * setEarningsDetailData and onLoadMore all lead to HttpRecordPage. The shared dataConstructor then
 * fills listObject, using currentPage and totalPage to decide whether to replace rows, append them
 * or stop loading. end stops both the load-more footer and the refresh spinner.
 */
package com.cn.ralronor.yzxds.ui.four.fgm;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.EarningsDetailAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.RecordPage;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.four.act.ICalendarTime;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarningsDetailFgm extends QTBaseFragment {

	private LoadMoreListView listView;
	private EarningsDetailAdapter adapter;
	private RefreshAndLoadMoreView loadMoreView;
	int type; // -1 表示不按类型筛选
	/**
	 * Stays -1 until the first response arrives, so a load-more before then finds no further page.
	 */
	int totalPage = -1;
	int currentPage = 1;
	int pageSize = 10;
	String strTime = null;
	private List<JSONObject> listObject = new ArrayList<JSONObject>();
	private ICalendarTime iTime;

	@Override
	public int bindLayout() {
		return R.layout.layout_listview;
	}

	@Override
	public void initParms(Bundle parms) {

	}

	public void setiTime(ICalendarTime iTime) {
		this.iTime = iTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void isVisibleToUser() {
		super.isVisibleToUser();
		// This callback can fire before initView has run; until the list view exists, the first
		// load is left to initListView.
		if (listView != null) {

			reloadListData();
		}
	}

	@Override
	public void initView(final View view) {
		listView = (LoadMoreListView) aq.id(R.id.listView).getView();
		loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
		// The activity's day: today until one is picked, so a page built after a pick keeps it.
		strTime = iTime.getTime();
		initListView();
	}

	private void initListView() {
		if (adapter == null) {
			adapter = new EarningsDetailAdapter(act, listObject, R.layout.item_earnings_detail);
		}
		listView.setAdapter(adapter);
		listView.setRefreshAndLoadMoreView(loadMoreView);

		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onLoadMore() {
				// Loads more only while the server's page count is ahead: with totalPage 3 and
				// currentPage 1 this asks for page 2. The counter is raised before sending, and
				// fail lowers it again.
				if (totalPage > currentPage) {
					listView.onLoadHave();
					HttpRecordPage(type, strTime, ++currentPage, pageSize);
				} else {
					showToast("无更多数据");
					listView.onLoadEnd();
				}
			}
		});

		loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadListData();
			}

		});

		listView.onLoadEnd();

		reloadListData();
	}

	private void reloadListData() {
		// Resets paging and empties the list, so the page-1 response fills it again.
		totalPage = -1;
		currentPage = 1;
		listObject.clear();
		adapter.notifyDataSetChanged();
		listView.onLoadHave();
		HttpRecordPage(type, strTime, currentPage, pageSize);
	}

	public void setEarningsDetailData(String time) {
		// Clears the rows and asks for page 1 again, so its response fills them.
		listObject.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		currentPage = 1;
		if (listView != null)
			listView.onLoadHave();
		// Kept so that later refreshes and load-more requests ask for the same day.
		strTime = time;
		HttpRecordPage(type, time, currentPage, pageSize);
	}

	private void HttpRecordPage(int payType, String date, int pageNumber, int pageSize) {

		String sessionId = UserData.getInstance().getSessionId();

		if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("sessionId", sessionId);

			// A type of -1 sends no payType, so the request carries no type filter.
			if (payType != -1) {
				params.put("payType", payType);
			}

			params.put("date", date);

			params.put("pageNumber", pageNumber);

			params.put("pageSize", pageSize);

			if (qtHttpClient != null) {
				// ajaxId 0 is the only id sent, and it matches the one case handled in success.
				qtHttpClient.ajaxPost(0, CloubApi.accountRecordPage, params, dataConstructor);
			}
		}

	}

	IDataConstructor dataConstructor = new IDataConstructor() {

		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {

			int code = data.optInt("code");
			String desc = data.optString("desc");

			switch (ajaxId) {
			case 0:
				if (code == 1) {

					JSONObject recordObj = data.optJSONObject("data");

					try {
						
						Gson gson = new Gson();

						// Gson is used here only for the page count; the rows are copied as raw
						// JSONObjects for the adapter.
						RecordPage recordPage = gson.fromJson(recordObj.toString(), RecordPage.class);

						totalPage = recordPage.getTotalPage();

						// Reaching or passing the last page turns load-more off; for example, a
						// one-page result with totalPage 1 ends it at once.
						if (totalPage <= currentPage) {
							listView.onLoadEnd();

						}
						if (currentPage == 1) {
							// A page-1 response is used only while the list is still empty. Two
							// page-1 requests in flight, such as a refresh and a day change,
							// therefore don't list the same rows twice.
							if (listObject.isEmpty()) {
								JSONArray recordArray = recordObj.optJSONArray("list");

								for (int i = 0; i < recordArray.length(); i++) {

									listObject.add(recordArray.getJSONObject(i));

								}

								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}

							}
						} else {

							JSONArray recordArray = recordObj.optJSONArray("list");

							for (int i = 0; i < recordArray.length(); i++) {

								listObject.add(recordArray.getJSONObject(i));

							}

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						
					} catch (Exception e) {
						// Any parse error, such as a missing "list" array, is printed and leaves
						// the rows as they were.
						e.printStackTrace();
					}

				}

				break;
			default:
				break;
			}
		}

		@Override
		public void start(int ajaxId) {
		}

		@Override
		public void fail(int ajaxId, JSONObject data, String desc) {
			// Undoes the raise made by onLoadMore, so the next scroll asks for the same page; page
			// 1 is never lowered.
			if (currentPage > 1)
				currentPage--;
		}

		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
			toLogin(false);
		}

		@Override
		public void end(int ajaxId) {
			// Runs after each response is handled, so the footer and the pull spinner both stop
			// whatever the outcome.
			listView.onLoadComplete();
			loadMoreView.setRefreshing(false);
		}
	};
}
