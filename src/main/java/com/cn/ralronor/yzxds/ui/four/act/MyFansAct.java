/*
 * Lists the user's fans page by page, with pull-to-refresh and load-more. currentPage and
 * totalPage are shared between the scroll callbacks and the response handler. Each response
 * records the server's total page count, and load-more requests another page only while that total
 * is above the current page. A refresh resets both counters and reloads page one, and the page-one
 * response clears the rows before appending. Every request uses HTTP_MYFANS and goes through
 * dataConstructor, whose end callback stops all loading indicators.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.MyFansAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.MyFans;
import com.cn.ralronor.yzxds.bean.UserData;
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

/***
 * 我的粉丝
 */
public class MyFansAct extends QTBaseActivity implements View.OnClickListener{
    /**
     * Request id passed back to success, where the switch uses it to pick the handler.
     */
    private static final int HTTP_MYFANS = 0;

    private LoadMoreListView listView;
    private RefreshAndLoadMoreView loadMoreView;
    private MyFansAdapter adapter;

    /**
     * -1 means the total is unknown until a response arrives; a load-more before then finds it not
     * above currentPage and reports no more data.
     */
    int totalPage = -1;
    int currentPage = 1;
    int pageSize = 10;

    private List<JSONObject> listObject = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.a_my_fans;
    }

    @Override
    public void initView() {
        setTitle("我的粉丝", "", true);
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        initListView();
    }

    private void initListView() {
        if (adapter == null)
            adapter = new MyFansAdapter(act, listObject, R.layout.item_my_fans);
        listView.setAdapter(adapter);
        listView.setRefreshAndLoadMoreView(loadMoreView);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage 3 and currentPage 2, page 3 is requested; its response
                // gives 3 <= 3, which ends loading.
                if (totalPage > currentPage) {
                    listView.onLoadHave();

                    // The page number is raised before the request; fail lowers it again.
                    HttpMyFans(++currentPage, pageSize);
                } else {

                    showToast("无更多数据");
                    listView.onLoadEnd();

                }
            }
        });

        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPage = 1;
                // Resetting the total to -1 blocks load-more during the refresh until the new
                // total arrives.
                totalPage = -1;
                reloadListData();
            }
        });
    }

    private void reloadListData() {
        listView.onLoadHave();
        HttpMyFans(currentPage, pageSize);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Initial fetch of page one.
        HttpMyFans(currentPage, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 获取我的粉丝
     */
    private void HttpMyFans(int pageNumber, int pageSize) {
        String sessionId = UserData.getInstance().getSessionId();

        // Without a login or a session id, no request is made and no dataConstructor callback
        // runs.
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            // Object values let the page numbers be sent as ints.
            Map<String, Object> params = new HashMap<>();
            params.put("sessionId", sessionId);
            params.put("pageNumber", pageNumber);
            params.put("pageSize", pageSize);
            qtHttpClient.ajaxPost(HTTP_MYFANS, CloubApi.userMyFans, params, dataConstructor);
        }
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");

            switch (ajaxId) {
                case HTTP_MYFANS:
                    // Only code 1 is parsed; any other code leaves the rows and counters
                    // unchanged.
                    if (code == 1) {
                        JSONObject fansObj = data.optJSONObject("data");
                        try {
                            // Gson is used only to read totalPage; the rows themselves come from
                            // the raw "list" array below and are kept as JSONObjects.
                            MyFans myFans = new Gson().fromJson(fansObj.toString(), MyFans.class);
                            totalPage = (int) myFans.getTotalPage();
                            if (totalPage <= currentPage) {
                                listView.onLoadEnd();
                            }
                            // Page one replaces the rows; later pages append to them.
                            if (currentPage == 1) {
                                listObject.clear();
                            }
                            JSONArray fansArray = fansObj.optJSONArray("list");
                            for (int i = 0; i < fansArray.length(); i++) {
                                listObject.add(fansArray.getJSONObject(i));
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
            // Undoes the increment made in onLoadMore, so the next scroll asks for the same page
            // again; the page never drops below 1.
            if (currentPage > 1)
                currentPage--;
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
            // end runs after both success and fail, so the footer and the spinner are cleared
            // either way.
            listView.onLoadComplete();
            loadMoreView.setRefreshing(false);
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }
    };

}
