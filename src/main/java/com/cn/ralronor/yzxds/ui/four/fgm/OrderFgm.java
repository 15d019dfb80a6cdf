/*
 * Lists service orders page by page for one state, with pull-to-refresh and load-more on scroll.
 * The state comes from the "state" argument read in initParms, and it goes to both the adapter and
 * each request. onResume, refresh and load-more set pageNumber and call HttpPageOrder, which picks
 * the order URL or the adviser URL from Constants.role. The response goes through dataConstructor
 * into ListData, which uses the server's firstPage and lastPage flags to replace rows and to
 * switch load-more on or off.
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
import com.cn.ralronor.yzxds.adapter.OrderAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFgm extends QTBaseFragment {

	private LoadMoreListView listView;
	private RefreshAndLoadMoreView loadMoreView;
	private OrderAdapter adapter;
	private int pageSize = 10;
	private int pageNumber = 1;
	/**
	 * Stays -1 unless an argument sets it; at -1 no state is sent with the request.
	 */
	private int state = -1;
	private List<JSONObject> listObject = new ArrayList<JSONObject>();

	@Override
	public int bindLayout() {
		return R.layout.layout_listview;
	}

	@Override
	public void initParms(Bundle parms) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// getInt gives 0 when the key is absent from a non-null bundle.
			state = arguments.getInt("state");
		}
	}

	@Override
	public void initView(View view) {

		listView = (LoadMoreListView) aq.id(R.id.listView).getView();
		loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
		initListView();
	}

	private void initListView() {
		if (adapter == null) {
			adapter = new OrderAdapter(act, listObject, R.layout.item_order);
		}
		// Set on each view build, since the adapter outlives the view and the state comes from the
		// arguments.
		adapter.setState(state);
		listView.setAdapter(adapter);

		listView.setRefreshAndLoadMoreView(loadMoreView);
		// 底部加载数据
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onLoadMore() {

				// Raised before sending. A failed or rejected response lowers it again, so if page
				// 3 fails, pageNumber goes back to 2 and the next scroll asks for page 3 again.
				pageNumber++;
				HttpPageOrder();
			}
		});

		loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listView.onLoadHave();
				pageNumber = 1;
				HttpPageOrder();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen reloads from page 1; ListData clears the old rows when the
		// server marks the reply as the first page.
		pageNumber = 1;
		HttpPageOrder();
	}

	private void HttpPageOrder() {
		String sessionId = UserData.getInstance().getSessionId();

		if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("sessionId", sessionId);

			if (state != -1) {
				params.put("state", state);
			}

			params.put("pageNumber", pageNumber);

			params.put("pageSize", pageSize);

			String url = CloubApi.zbServicePageOrder;

			// Role 1 uses the adviser endpoint with the same parameters.
			if (Constants.role == 1) {
				url = CloubApi.adviserZbServicePageOrder;
			}

			qtHttpClient.ajaxPost(0, url, params, dataConstructor);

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
					ListData(data);
				} else if (pageNumber > 1) {
					pageNumber--;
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
			if (pageNumber > 1) pageNumber--;
		}

		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
			toLogin(false);
		}

		@Override
		public void end(int ajaxId) {
			listView.onLoadComplete();
			loadMoreView.setRefreshing(false);
		}
	};

	protected void ListData(JSONObject data) {

		JSONObject dt = data.optJSONObject("data");

		if (dt != null) {

			boolean firstPage = dt.optBoolean("firstPage");

			// Rows are cleared on the server's firstPage flag rather than on pageNumber, so a
			// refresh replaces the list only when the page-1 reply arrives.
			if (firstPage) {
				this.listObject.clear();
			}

			boolean lastPage = dt.optBoolean("lastPage");

			if (lastPage) {
				listView.onLoadEnd();
			} else {
				listView.onLoadHave();
			}

			JSONArray ja = dt.optJSONArray("list");

			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.optJSONObject(i);
					// Entries in the list that are not objects are skipped.
					if (obj != null) {
						listObject.add(obj);
					}
				}

			}

			// Notified even when the page held no rows, so a cleared first page shows as an empty
			// list.
			adapter.notifyDataSetChanged();
		}

	}
}
