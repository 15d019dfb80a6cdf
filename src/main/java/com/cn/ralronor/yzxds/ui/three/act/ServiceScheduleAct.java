/*
 * Lists the user's service orders page by page, with pull-to-refresh and load-more, and opens an
 * order's details on tap. pageNumber is the shared paging state: refresh sets it to 1, load-more
 * increments it and a failed request steps it back. LoadService always posts the current value
 * with the session id and a fixed page size of 10 to CloubApi.servicePage. ServiceData then merges
 * each response page into listObject, which the adapter displays.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.ServiceScheduleAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.four.two.act.OrderDescAct;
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
 *  服务档期
 */
public class ServiceScheduleAct extends QTBaseActivity{
    private LoadMoreListView listView;
    private RefreshAndLoadMoreView loadMoreView;

    private ServiceScheduleAdapter adapter ;
    /**
     * The 1-based page to request. It never drops below 1, because fail only decrements it when it
     * is above 1.
     */
    private int pageNumber = 1;
    /**
     * Rows shown by the adapter, which shares this list. The list is cleared only when a response
     * marks itself as the first page, so a refresh keeps the old rows visible until the reply
     * arrives.
     */
    private List<JSONObject> listObject = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.a_service_schedule;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        setTitle("服务档期", "",true);
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        initListView();
    }
    private void initListView(){
        if(adapter == null){
            adapter = new ServiceScheduleAdapter(act,listObject,R.layout.item_service);
        }
        listView.setAdapter(adapter);
        // The first page is requested as soon as the adapter is attached.
        LoadService();
        adapter.setClicked1(new ServiceScheduleAdapter.Clicked1() {
            @Override
            public void OnViewClickListener(View v, int position) {
                // position indexes listObject directly, which matches the adapter because both use
                // the same list.
                JSONObject obj = listObject.get(position);
                if(obj == null){
                    showToast("订单信息获取异常");
                }else{
                    switch (v.getId()){
                        case R.id.llItemService:
                            Bundle data = new Bundle();
                            data.putString("data",obj.toString());
                            BaseStartActivity(OrderDescAct.class,data);
                            break;
                    }
                }
            }
        });
        listView.setRefreshAndLoadMoreView(loadMoreView);
        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                LoadService();
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request is sent; fail reverts it if the
                // request does not succeed.
                pageNumber++;
                LoadService();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    //服务列表
    private static final int HTTP_SERVICE = 0;
    private void  LoadService(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        qtHttpClient.ajaxPost(HTTP_SERVICE, CloubApi.servicePage,params, dataConstructor);
    }
    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void success(int ajaxId, JSONObject data,
                            AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                case HTTP_SERVICE:
                    ServiceData(data);
                    break;
            }
        }

        @Override
        public void start(int ajaxId) {

        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
            // Undoes the load-more increment so the same page is asked for next time. For example,
            // a failed page 3 drops back to 2 and is retried as 3. Page 1 is never decremented, so
            // a failed refresh retries page 1.
            if (pageNumber > 1) pageNumber--;
        }

        @Override
        public void end(int ajaxId) {
            // Both the pull-to-refresh spinner and the list footer are reset after any request
            // ends, whichever of them started it.
            loadMoreView.setRefreshing(false);
            listView.onLoadComplete();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data,
                                AjaxStatus status) {
            toLogin(false);
        }
    };
    protected void ServiceData(JSONObject data){
        JSONObject dt = data.optJSONObject("data");
        if(dt != null){
            // The server's firstPage flag, not pageNumber, decides whether the existing rows are
            // discarded.
            boolean firstPage = dt.optBoolean("firstPage");
            if(firstPage){
                listObject.clear();
            }
            boolean lastPage = dt.optBoolean("lastPage");
            // lastPage puts the footer in its end state; otherwise load-more stays enabled.
            if(lastPage){
                listView.onLoadEnd();
            }else{
                listView.onLoadHave();
            }
            JSONArray ja = dt.optJSONArray("list");
            if(ja != null && ja.length() > 0){
                for (int i = 0;i < ja.length();i++){
                    // Entries that are not JSON objects are skipped rather than added as nulls.
                    JSONObject obj = ja.optJSONObject(i);
                    if(obj != null){
                        listObject.add(obj);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

}
