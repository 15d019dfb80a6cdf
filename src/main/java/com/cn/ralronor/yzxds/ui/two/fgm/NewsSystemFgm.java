/*
 * Lists notices of contentType 0, ten per page, from the notice-page endpoint. onResume and
 * pull-to-refresh both reset pageNumber to 1, load-more increments it, and each path calls
 * LoadData, which empties the list before asking for page 1. Responses go through the shared
 * dataConstructor to ListData, which appends items and flags whether more pages exist. fail rolls
 * pageNumber back and end stops both indicators.
 */
package com.cn.ralronor.yzxds.ui.two.fgm;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.NewsSystemAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsSystemFgm extends QTBaseFragment {

	private NewsSystemAdapter adapter;
	private LoadMoreListView listView;
	private RefreshAndLoadMoreView loadMoreView;
	private int pageNumber = 1;
	private List<JSONObject> listObject = new ArrayList<JSONObject>();

	@Override
	public int bindLayout() {
		return R.layout.layout_listview;
	}

	@Override
	public void initView(View view) {
		listView = (LoadMoreListView) aq.id(R.id.listView).getView();
		loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView)
				.getView();

		initListView();
	}

	private void initListView() {
		if (adapter == null) {
			// Only built the first time, on the same listObject, so items added later show up
			// after notifyDataSetChanged.
			adapter = new NewsSystemAdapter(act, listObject,R.layout.item_newsystem_parent);
		}
		listView.setAdapter(adapter);
		listView.setRefreshAndLoadMoreView(loadMoreView);
		loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Unlike the load-more path, refresh relies on LoadData to clear the rows for page
				// 1.
				pageNumber = 1;
				LoadData(pageNumber);
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pageNumber++;
				LoadData(pageNumber);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject obj = (JSONObject) parent
						.getItemAtPosition(position);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment reloads from page 1, so pages loaded earlier are dropped.
		pageNumber = 1;
		LoadData(pageNumber);
	}

	// 加载数据
	private void LoadData(int pageNumber) {
		// Clearing and notifying right away empties the visible list while page 1 is still
		// loading.
		if (pageNumber == 1) {
			listObject.clear();
			adapter.notifyDataSetChanged();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("contentType", 0);
		params.put("pageNumber", pageNumber);
		params.put("pageSize", 10);
		qtHttpClient.ajaxPost(0, CloubApi.noticePage, params, dataConstructor);
	}

	// 返回数据
	IDataConstructor dataConstructor = new IDataConstructor() {
		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			switch (ajaxId) {
			case 0:
				ListData(data);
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
			// Restores the page number after a failed load-more: if page 2 fails, the field goes
			// back to 1 and the next load-more asks for 2 again. Page 1 is never lowered.
			if (pageNumber > 1) pageNumber--;
		}

		@Override
		public void end(int ajaxId) {
			// Called after every request, successful or not, so neither indicator is left
			// spinning.
			loadMoreView.setRefreshing(false);
			listView.onLoadComplete();
		}

		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
			toLogin(false);
		}
	};

	@Override
	public void doBusiness(Context mContext) {
	}

	protected void ListData(JSONObject data) {
		JSONObject dt = data.optJSONObject("data");
		if (dt != null) {
			boolean firstPage = dt.optBoolean("firstPage");
			// Rows are dropped only when the server reports the first page, so later pages are
			// appended instead of replacing earlier ones.
			if (firstPage) {
				listObject.clear();
			}
			boolean lastPage = dt.optBoolean("lastPage");
			if (lastPage) {
				listView.onLoadEnd();
			} else {
				listView.onLoadHave();
			}
			JSONArray ja = dt.optJSONArray("list");
			// A null array or non-object entries add nothing, but the adapter is still notified
			// afterwards.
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
	}
}
