/*
 * Shows an adviser's earnings: a header with the commission total and a withdrawal button above a
 * paged list of account records for one date. Load resets to the first page and sends two requests
 * through the shared listener: id 0 fetches the record page and id 1 fetches the user profile.
 * analysis routes each response by that id. Load-more raises pageNumber and fetches the next
 * record page, while ListData uses the server's firstPage and lastPage flags to clear the rows or
 * stop paging. Picking a date in the title-bar picker replaces strTime and reloads from page one.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.EarningsDetailAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;
import com.cn.ralronor.yzxds.widget.time.DateView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收益-顾问
 */
public class MyEarningsGWAct extends QTBaseActivity implements View.OnClickListener {

    private LoadMoreListView listView;
    private RefreshAndLoadMoreView loadMoreView;

    /**
     * Backing rows shared with the adapter; ListData changes this list in place and then notifies
     * the adapter.
     */
    private List<JSONObject> listObject = new ArrayList<JSONObject>();
    private EarningsDetailAdapter adapter;


    /***
     * 分页返回用到的变量
     */
    int pageNumber = 1;
    int pageSize = 10;

    /**
     * AQuery bound to the inflated header, so ids such as tvNum and btnApplyWithDrawal are looked
     * up inside the header rather than the activity layout.
     */
    AQuery aqu;

    View headerView;

    /**
     * Date filter sent as the "date" parameter, built as year-month-day with no zero padding.
     */
    String strTime;

    @Override
    public int bindLayout() {
        return R.layout.a_my_earnings_gw;
    }


    @Override
    public void initView() {
        setTitle("我的收益", R.drawable.cc19, true);
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        // addHeader goes on to call initListView, so this one call adds the header, sets the
        // adapter, wires the listeners and sends the first load.
        addHeader();
    }

    private void addHeader() {
        // The header is inflated once and reused if addHeader runs again.
        if (headerView == null)
            headerView = View.inflate(act, R.layout.include_earnings_header, null);
        aqu = new AQuery(headerView);
        // The header is added before initListView sets the adapter.
        listView.addHeaderView(headerView);

        aqu.id(R.id.btnApplyWithDrawal).clicked(this);
        initListView();
    }

    private void initListView() {
        if (adapter == null)
            adapter = new EarningsDetailAdapter(act, listObject, R.layout.item_earnings_detail);
        listView.setAdapter(adapter);
        listView.setRefreshAndLoadMoreView(loadMoreView);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request and is not lowered if the request
                // fails; only Load puts it back to 1.
                pageNumber++;
                LoadRecord();
            }
        });

        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps the current date filter and restarts from page one, and
                // also fetches the profile again.
                Load();
            }
        });

        // Marks the list as having no more pages until a response's lastPage flag re-enables
        // paging through onLoadHave.
        listView.onLoadEnd();

        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added; month index 2 with day 7 gives a string
        // ending in "-3-7".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        strTime = year + "-" + month + "-" + day;

        // The first load uses today's date as the filter.
        Load();
    }

    private void showData() {
        JSONObject user = UserData.getInstance().getUserObj();
        if (user != null) {
            String commission = user.optString("commission");
            // An empty or missing commission is shown as "0" rather than left blank.
            if (StringUtils.isEmpty(commission))
                commission = "0";
            aqu.id(R.id.tvNum).text(commission);
        }
    }

    @Override
    public void onRightClick(View view) {
        //选择日期
        showDialogPick(listView);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnApplyWithDrawal://申请提现

                BaseStartActivity(ApplyWithDrawalAct.class, new Bundle(), 1);

                break;

        }

    }

    /***
     * 日期选择
     */
    private void showDialogPick(View d) {


        DateView dateView = DateView.getInstance();
        dateView.setListener(new DateView.BDResultListener() {

            @Override
            public void onResultListener(String data, int year, int month, int day, int hour,
                                         int bt) {

                // The picked values replace the filter, and Load restarts at page one; rows from
                // the previous date are dropped once the firstPage response arrives.
                strTime = year + "-" + month + "-" + day;

                Load();

            }
        });

        dateView.show(act, d);
    }

    private void Load() {

        // Both requests are sent without waiting for each other, so their responses may arrive in
        // either order.
        pageNumber = 1;

        LoadRecord();//记录

        LoadUser();//用户

    }

    private void LoadRecord() {

        String sessionId = UserData.getInstance().getSessionId();
        // The record page needs a login and a non-empty session id; otherwise the user is sent to
        // log in.
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sessionId", sessionId);
            params.put("date", strTime);
            params.put("pageNumber", pageNumber + "");
            params.put("pageSize", pageSize + "");

            // Id 0 tells analysis that this response is a record page.
            HttpTool.getInstance(act).HttpLoad(0, CloubApi.accountRecordPage, params, listener);

        } else {
            toLogin(true);
        }

    }

    private void LoadUser() {

        String sessionId = UserData.getInstance().getSessionId();
        // A missing session skips this request silently, so one Load triggers at most one login
        // redirect, the one from LoadRecord.
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sessionId", sessionId);

            // Id 1 selects the profile branch in analysis.
            HttpTool.getInstance(act).HttpLoad(1, CloubApi.adviserUserPersonal, params, listener);

        }

    }

    /***
     * 数据接口回调
     */
    ResultListener listener = new ResultListener() {

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {

            // Callbacks are posted to the UI thread because analysis and the state handler touch
            // views and the adapter.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    analysis(id, obj);

                }

            });

        }

        @Override
        public void fail(int id, Call call, Exception e) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    showToast("服务器异常");

                }
            });

        }

        @Override
        public void state(final int id, final boolean isStartOrEnd) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // False marks the end of a request. Both requests share this listener, so the
                    // first one to finish already stops the footer and the spinner and hides the
                    // loading view.
                    if (!isStartOrEnd) {

                        listView.onLoadComplete();

                        loadMoreView.setRefreshing(false);

                        hiddenLoading();
                    }
                }
            });

        }
    };

    private void analysis(int id, JSONObject obj) {

        int code = obj.optInt("code");
        String desc = obj.optString("desc");

        // Code 2 sends the user to log in for either request id; any other code goes on to parse
        // the body.
        if (code == 2) {

            toLogin(true);

        } else {

            switch (id) {
                case 0://列表数据

                    ListData(obj);

                    break;
                case 1://个人数据

                    JSONObject userObj = obj.optJSONObject("data");
                    if (userObj != null) {
                        // The profile is stored in the UserData singleton so that later getUserObj
                        // readers see the new commission; showData then reads it back from there.
                        UserData.getInstance().setUserObj(userObj);
                        showData();
                    }

                    break;
            }

        }

    }

    /**
     * 列表数据填充
     */
    protected void ListData(JSONObject data) {

        JSONObject dt = data.optJSONObject("data");

        // If "data" is missing, the rows stay as they were and the adapter is not notified.
        if (dt != null) {

            boolean firstPage = dt.optBoolean("firstPage");
            // The server's firstPage flag, not the local pageNumber, decides when old rows are
            // cleared.
            if (firstPage)
                listObject.clear();

            boolean lastPage = dt.optBoolean("lastPage");
            // lastPage stops load-more; otherwise onLoadHave re-enables it for the next scroll.
            if (lastPage) {
                listView.onLoadEnd();
            } else {
                listView.onLoadHave();
            }

            JSONArray ja = dt.optJSONArray("list");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {

                    JSONObject obj = ja.optJSONObject(i);
                    // Null array entries are skipped, so the row count can be lower than the array
                    // length.
                    if (obj != null) {
                        listObject.add(obj);
                    }

                }
            }
            // Runs even when the array is empty, so a cleared first page is shown as an empty
            // list.
            adapter.notifyDataSetChanged();

        }
    }

}
