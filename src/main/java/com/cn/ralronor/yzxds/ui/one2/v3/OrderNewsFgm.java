/*
 * Shows a paged list of order notices from noticePage, with pull-to-refresh and
 * scroll-to-load-more. Refresh, onResume and load-more all go through LoadData with request id 0,
 * and replies come back through dataConstructor into ListData, which appends to listObject, the
 * list the adapter displays. For page 1, LoadData empties the list before sending, so the old
 * notices disappear as soon as a reload starts. pageNumber is raised before a load-more request
 * and lowered again in fail.
 */
package com.cn.ralronor.yzxds.ui.one2.v3;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.NewsOrderAdapter;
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

/**
 * 订单信息
 *
 */
public class OrderNewsFgm extends QTBaseFragment {
    @Override
    public int bindLayout() {
        return R.layout.layout_listview;
    }

    @Override
    public void initView(View view) {
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView)aq.id(R.id.loadMoreView).getView();
        initListView();
    }

    private NewsOrderAdapter adapter;
    private LoadMoreListView listView;
    private RefreshAndLoadMoreView loadMoreView;
    private int pageNumber = 1;
    /**
     * The adapter holds this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<JSONObject> listObject = new ArrayList<>();

    private void initListView() {
        // The adapter is created only once and is reused when the view is rebuilt.
        if (adapter == null) {
            adapter = new NewsOrderAdapter(act, listObject, R.layout.item_newsorder);
        }
        listView.setAdapter(adapter);
        listView.setRefreshAndLoadMoreView(loadMoreView);
        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No clearing happens here, because LoadData clears the list whenever it is asked
                // for page 1.
                pageNumber = 1;
                LoadData(pageNumber);
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNumber is raised before the request; fail rolls it back.
                pageNumber++;
                LoadData(pageNumber);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject obj = (JSONObject)parent.getItemAtPosition(position);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, which also empties the list straight away through LoadData.
        pageNumber = 1;
        LoadData(pageNumber);
    }

    private void LoadData(int pageNumber) {
        // Because the clear happens before the request, the screen stays empty if a page-1 load
        // fails.
        if(pageNumber ==1){
            listObject.clear();
            adapter.notifyDataSetChanged();
        }
        Map<String, Object>params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        // contentType is fixed at 2 for every request from this screen, and the page size is 10.
        params.put("contentType",2);
        params.put("pageNumber",pageNumber);
        params.put("pageSize",10);

        // Request id 0 is the only case handled in success, and it leads to ListData.
        qtHttpClient.ajaxPost(0,CloubApi.noticePage,params, dataConstructor);
    }

    @Override
    public void doBusiness(Context mContext) {


    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {

        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            switch (ajaxId){
                case 0:
                    ListData(data);
                    break;

            }
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            // A dataSuccess reply leads to toLogin(false) and leaves the list unchanged.
            toLogin(false);
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
            // Undoes the load-more increment: if page 4 fails, pageNumber goes back to 3. The
            // floor of 1 keeps a failed first-page load at 1.
            if (pageNumber > 1) pageNumber--;
        }

        @Override
        public void end(int ajaxId) {
            // Turns off both the refresh spinner and the load-more footer after a request.
            loadMoreView.setRefreshing(false);
            listView.onLoadComplete();
        }
    };

    /**
     * Only the reply's lastPage flag ends load-more here, and there is no check on how many
     * entries are held.
     */
    protected void ListData(JSONObject data){
        JSONObject dt = data.optJSONObject("data");
        if(dt!=null){
            boolean firstPage = dt.optBoolean("firstPage");
            if(firstPage){
                // A reply marked firstPage replaces the list instead of appending to it, even
                // though LoadData has already cleared it for page 1.
                listObject.clear();
            }
            boolean lastPage = dt.optBoolean("lastPage");
            if(lastPage){
                listView.onLoadEnd();
            }else{
                listView.onLoadHave();
            }
            JSONArray ja = dt.optJSONArray("list");
            if(ja!=null&&ja.length()>0){
                for(int i=0;i<ja.length();i++){
                    JSONObject obj = ja.optJSONObject(i);
                    // An item that is not a JSON object is skipped, and the rest are appended in
                    // the server's order.
                    if(obj!=null){
                        listObject.add(obj);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
