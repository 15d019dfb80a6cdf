/*
 * Shows a paged list of entries fetched with the user's session id. Each page asks for 10 rows
 * from the askPage endpoint, and ListData merges the returned rows into listObject, which backs
 * MyMailAdapter. Pull-to-refresh and onResume restart from page 1, and reaching the end of the
 * list asks for the next page. The shared callback stops both loading indicators when any request
 * ends. pageNumber is the one counter these paths share, and it is rolled back when a request
 * fails. Tapping a row opens WSDescAct with that row's JSON.
 */
package com.cn.ralronor.yzxds.ui.one.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.MyMailAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.one2.act.WSDescAct;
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
 * 我的信箱
 */
public class MyMailAct extends QTBaseActivity {
    /**
     * Page last requested; starts at 1, is raised by load-more and is reset by refresh and
     * onResume.
     */
    private int pageNumber = 1;
    private LoadMoreListView listView;
    private RefreshAndLoadMoreView loadMoreView;
    private List<JSONObject> listObject = new ArrayList<JSONObject>();
    private MyMailAdapter adapter;

    @Override
    public int bindLayout() {
        return R.layout.a_my_mail;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView() {
        setTitle("我的信箱", "", true);
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        initListView();
    }

    private void initListView() {
        // The adapter is created once and holds listObject itself, so later changes to that list
        // appear after notifyDataSetChanged.
        if (adapter == null)
            adapter = new MyMailAdapter(act, listObject, R.layout.item_my_mail);
        listView.setAdapter(adapter);
        listView.setRefreshAndLoadMoreView(loadMoreView);
        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the list at once instead of
                // after the reply; ListData would also clear on a first page.
                listObject.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                LoadData(pageNumber);
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }

            @Override
            public void onLoadMore() {
                // The counter is advanced before the request and rolled back in fail.
                pageNumber++;
                LoadData(pageNumber);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's row, a JSONObject, which is passed on as
                // a string under the key "data".
                JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
                if (obj != null) {
                    Bundle data = new Bundle();
                    data.putString("data", obj.toString());
                    BaseStartActivity(WSDescAct.class, data);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the first page is refetched; ListData relies
        // on firstPage to drop the rows already shown.
        pageNumber = 1;
        LoadData(pageNumber);
    }

    /**
     * The parameter shadows the field, so each caller passes the page it wants; every request uses
     * id 0, the only id success handles.
     */
    private void LoadData(int pageNumber) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sessionId", UserData.getInstance().getSessionId());
        param.put("pageNumber", pageNumber);
        // Page size 10 must match the threshold in ListData, which stops load-more when fewer
        // than 10 rows are held.
        param.put("pageSize", 10);
        qtHttpClient.ajaxPost(0, CloubApi.askPage, param, dataConstructor);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int id) {
        }

        @Override
        public void success(int id, JSONObject data, AjaxStatus status) {
            // Rows are taken only when code is 1; any other code still reaches end, which stops
            // the indicators.
            int code = data.optInt("code");
            switch (id) {
                case 0: {
                    if (code == 1) {
                        ListData(data);
                    }
                    break;
                }
            }
        }

        @Override
        public void end(int id) {
            // Runs after each request whatever its result, clearing the refresh spinner and the
            // list's loading state.
            loadMoreView.setRefreshing(false);
            listView.onLoadComplete();
        }

        @Override
        public void fail(int id, JSONObject data, String msg) {
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again; page 1 is never lowered.
            if (pageNumber > 1) pageNumber--;
        }

        @Override
        public void dataSuccess(int id, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }
    };

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Merges one page of the reply into listObject: page flags come from data.firstPage and
     * data.lastPage, rows from data.list; a reply without a data object changes nothing.
     */
    protected void ListData(JSONObject data) {
        JSONObject dt = data.optJSONObject("data");
        if (dt != null) {
            boolean firstPage = dt.optBoolean("firstPage");
            if (firstPage)
                listObject.clear();
            boolean lastPage = dt.optBoolean("lastPage");
            // lastPage turns further load-more off; otherwise the list is told more pages exist.
            if (lastPage)
                listView.onLoadEnd();
            else
                listView.onLoadHave();
            JSONArray ja = dt.optJSONArray("list");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.optJSONObject(i);
                    // Null entries in the array are skipped.
                    if (obj != null)
                        listObject.add(obj);
                }
            }
            // Fewer than 10 rows in the whole list also ends load-more, overriding onLoadHave: a
            // first page of 7 rows with lastPage false still ends paging, while a second page of 3
            // on top of 10 (13 rows) does not.
            if (listObject.size() < 10) listView.onLoadEnd();
            adapter.notifyDataSetChanged();
        }
    }
}
