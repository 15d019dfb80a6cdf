/*
 * Shows a paged list of rooms for one state value, fetched ten at a time from the room-page
 * endpoint and shown through a LiveAdapter. initView wires the list, then loads page one.
 * Pull-to-refresh resets pageNumber to 1 and load-more increments it, and both go through
 * LoadRoom, which posts to the shared dataConstructor. Its success path hands the response to
 * RoomData, which rebuilds or extends listObject. fail steps pageNumber back and end stops both
 * loading indicators, so each request must finish before the list can ask for another.
 */
package com.cn.ralronor.yzxds.ui.three.fgm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.LiveAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.three.act.LiveStateAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LiveFgm extends QTBaseFragment{

	private LiveAdapter adapter;
	private LoadMoreListView listView;
	private RefreshAndLoadMoreView loadMoreView;
	/**
	 * Next page to request, counted from 1; only refresh, load-more and the failure rollback
	 * change it.
	 */
	private int pageNumber=1;
	/**
	 * Backing list shared with the adapter and changed in place, so every change must be followed
	 * by notifyDataSetChanged.
	 */
	private List<JSONObject> listObject=new ArrayList<JSONObject>();
	private int state;
	
	public LiveFgm(){}
	
	/**
	 * The state given here is sent with every request and stamped into each loaded room; the
	 * no-argument constructor leaves it at 0.
	 */
	public LiveFgm(int state){
		this.state=state;
	}
	
	@Override
	public int bindLayout() {
		return R.layout.layout_listview;
	}

	@Override
	public void initView(View view) {
		listView = (LoadMoreListView) aq.id(R.id.listView).getView();
		loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
		
		initListView();
		LoadRoom();
	}
	private void initListView(){
		// Created only once per fragment instance, so a recreated view rebinds to the rows already
		// in listObject.
		if(adapter==null){
			adapter = new LiveAdapter(act, listObject,R.layout.item_live_video);
		}
		listView.setAdapter(adapter);
		adapter.setClicked(new LiveAdapter.Clicked() {
			@Override
			public void OnViewClickListener(View v, int position) {
				// The position indexes listObject directly, which holds because the adapter was
				// built on this same list.
				JSONObject obj=listObject.get(position);
				if(obj!=null){
					switch (v.getId()) {
					case R.id.llItemLive:
						Bundle data=new Bundle();
						// The whole room object goes to the next screen as a JSON string under the
						// key "data".
						data.putString("data", obj.toString());
						BaseStartActivity(LiveStateAct.class, data);
						break;
					}
				}
			}
		});
		listView.setRefreshAndLoadMoreView(loadMoreView);
		loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list is not cleared here; the old rows stay visible until RoomData sees
				// firstPage and clears them.
				pageNumber=1;
				LoadRoom();
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pageNumber++;
				LoadRoom();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void LoadRoom(){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		params.put("state", state);
		params.put("ob", 1);
		params.put("pageNumber", pageNumber);
		params.put("pageSize", 10);
		qtHttpClient.ajaxPost(0, CloubApi.roomPage, params, dataConstructor);
	}
	
    IDataConstructor dataConstructor=new IDataConstructor() {
		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			int code = data.optInt("code");
			String desc = data.optString("desc");
			switch (ajaxId) {
			case 0:
				RoomData(data);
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
			// Undoes the increment from onLoadMore so the same page is requested again: if page 3
			// fails, pageNumber drops to 2 and the next load-more asks for 3 again. A failed page
			// 1 is left at 1.
			if (pageNumber > 1) pageNumber--;
		}

		@Override
		public void end(int ajaxId) {
			// Runs after both refresh and load-more requests, so both indicators are reset
			// whichever one started the call.
			loadMoreView.setRefreshing(false);
			listView.onLoadComplete();
		}
		@Override
		public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
			toLogin(false);
		}
	};

	protected void RoomData(JSONObject data) {
		JSONObject dt = data.optJSONObject("data");
		if(dt!=null){
			boolean firstPage=dt.optBoolean("firstPage");
			// Clearing happens only when the server flags the first page, which replaces the rows
			// on refresh instead of appending duplicates.
			if(firstPage){
				listObject.clear();
			}
			boolean lastPage=dt.optBoolean("lastPage");
			// The lastPage flag decides whether the list footer still offers to load more.
			if(lastPage){
				listView.onLoadEnd();
			}else{
				listView.onLoadHave();
			}
			JSONArray ja=dt.optJSONArray("list");
			// A missing or empty list adds nothing, but the adapter is still notified below, so a
			// cleared first page shows as empty.
			if(ja!=null&&ja.length()>0){
				for(int i=0;i<ja.length();i++){
					JSONObject obj=ja.optJSONObject(i);
					if(obj!=null){
						try {
							// Every room is stamped with this fragment's state before it is added,
							// overwriting any state value the server sent in that item.
							obj.put("state", state);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listObject.add(obj);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

}
