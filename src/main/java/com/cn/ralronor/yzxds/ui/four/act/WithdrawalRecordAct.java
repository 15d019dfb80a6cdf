/*
 * Lists the user's withdrawal records page by page, with pull-to-refresh and load-more, and lets
 * the user cancel a pending record. Page fetches use ajax id 0 and cancels use id 1, and both
 * replies go to dataConstructor. currentPage and totalPage are shared by the load-more listener,
 * the success and fail callbacks and reloadListData. The title's right button opens MoneyToAct.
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
import com.cn.ralronor.yzxds.adapter.WithdrawalRecordAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.ExtractPage;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.widget.TipView;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalRecordAct extends QTBaseActivity {
    private RefreshAndLoadMoreView loadMoreView;// 下拉刷新,上拉加载更多控件
    private LoadMoreListView listView;// 可加载更多的ListView

    private WithdrawalRecordAdapter adapter;// 数据适配器
    /**
     * Backing list shared with the adapter. Each page's rows are appended to it, and it is cleared
     * only by reloadListData.
     */
    private List<JSONObject> listObject = new ArrayList<>();

    /**
     * totalPage stays -1 until the first page reply arrives, so load-more cannot advance before
     * then.
     */
    int totalPage = -1;
    int currentPage = 1;
    int pageSize = 10;

    /**
     * Row index of the last button click, read by the cancel reply to decide which row to update.
     */
    int selectPosition;

    public int bindLayout() {
        return R.layout.a_withdrawal_record;
    }

    public void initView() {
        setTitle("提现记录", "未收到的钱款", true);

        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView)
                .getView();

        initListView();
    }

    @Override
    public void onRightClick(View view) {
        BaseStartActivity(MoneyToAct.class);
    }

    private void initListView() {

        // The adapter is created only once, so a repeated call keeps the same list.
        if (adapter == null) {
            adapter = new WithdrawalRecordAdapter(act, listObject,
                    R.layout.item_withdrawal_record);
        }

        listView.setAdapter(adapter);
        adapter.setViewClickListener(new WithdrawalRecordAdapter.ViewClickListener() {
            // Only the cancel button on a row with state 0 opens the dialog. Confirming with
            // btnSubmit posts a cancel for that row's "id".
            public void onViewClick(View v, int position) {

                selectPosition = position;

                final JSONObject item = listObject.get(position);
                if (item != null) {
                    int state = item.optInt("state");
                    switch (v.getId()) {
                        case R.id.btnCancel:
                            if (state == 0) {
                                TipView tipView = new TipView();
                                tipView.setData("是否确定取消提现?");
                                tipView.show(act);
                                tipView.setListener(new TipView.ResultListener() {
                                    public void onResultListener(View view) {
                                        switch (view.getId()) {
                                            case R.id.btnSubmit:
                                                cancel(item.optInt("id"));
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }


            }
        });

        listView.setRefreshAndLoadMoreView(loadMoreView);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                // Advances only while pages remain. For example, with totalPage 3 and currentPage
                // 2 it fetches page 3; with currentPage 3 it shows "no more data" and ends
                // loading.
                if (totalPage > currentPage) {
                    listView.onLoadHave();

                    currentPage += 1;
                    HttpExtractUpdate(currentPage, pageSize);
                } else {
                    showToast("无更多数据");
                    listView.onLoadEnd();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        loadMoreView
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    public void onRefresh() {
                        reloadListData();
                    }
                });
    }

    /**
     * Resets paging and empties the list before fetching page 1, so the fresh rows are not
     * appended after the old ones.
     */
    private void reloadListData() {
        totalPage = -1;
        currentPage = 1;

        listObject.clear();
        adapter.notifyDataSetChanged();
        listView.onLoadHave();

        HttpExtractUpdate(currentPage, pageSize);
    }

    public void doBusiness(Context mContext) {
        HttpExtractUpdate(currentPage, pageSize);
    }

    private void HttpExtractUpdate(int pageNumber, int pageSize) {
        String sessionId = UserData.getInstance().getSessionId();
        // Sends nothing unless the user is logged in with a non-empty session id.
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sessionId", sessionId);
            params.put("pageNumber", pageNumber);
            params.put("pageSize", pageSize);

            qtHttpClient.ajaxPost(0, CloubApi.accountExtractPage, params,
                    dataConstructor);
        }
    }

    IDataConstructor dataConstructor = new IDataConstructor() {

        public void success(int ajaxId, JSONObject data, AjaxStatus status) {

            // Both list indicators are stopped first, whatever the ajax id or code.
            listView.onLoadComplete();
            loadMoreView.setRefreshing(false);

            int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                case 0:
                    if (code == 1) {
                        JSONObject updateObj = data.optJSONObject("data");

                        try {
                            // If totalPage is at or below the page just loaded, the list is marked
                            // as ended. Rows are then appended in order. A missing "data" or
                            // "list" throws inside the try and is only logged.
                            ExtractPage extractPage = new Gson().fromJson(updateObj.toString(), ExtractPage.class);
                            totalPage = extractPage.getTotalPage();
                            if (totalPage <= currentPage)
                                listView.onLoadEnd();

                            JSONArray recordArray = updateObj.optJSONArray("list");
                            for (int i = 0; i < recordArray.length(); i++)
                                listObject.add(recordArray.getJSONObject(i));

                            if (adapter != null)
                                adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    showToast(desc);
                    if (code == 1) {
                        // The row is set to state 3 locally instead of being refetched, using
                        // selectPosition from the click that started the cancel.
                        JSONObject obj = listObject.get(selectPosition);
                        if (obj != null) {
                            try {
                                obj.put("state", 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public void fail(int ajaxId, JSONObject data, String desc) {
            listView.onLoadComplete();
            loadMoreView.setRefreshing(false);
            // Undoes the increment made by load-more, so the next attempt asks for the same page
            // again. For example, if the request for page 2 fails, currentPage returns to 1.
            if (ajaxId == 0 && currentPage > 1)
                currentPage--;
        }

        public void start(int ajaxId) {
            showLoading();
        }

        public void end(int ajaxId) {
            hiddenLoading();
        }

        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }
    };

    /**
     * The cancel reply arrives under ajax id 1; a logged-out user sends nothing.
     */
    private void cancel(int id) {
        String sessionId = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("sessionId", sessionId);
            params.put("id", id);

            qtHttpClient.ajaxPost(1, CloubApi.extractCancel, params,
                    dataConstructor);
        }
    }

}
