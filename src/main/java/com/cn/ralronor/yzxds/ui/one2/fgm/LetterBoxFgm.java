/*
 * Shows a paged list of letter-box entries for one state, set through setType, loaded from
 * askPage, with pull-to-refresh, scroll-to-load-more and tap-to-open-detail. Every load goes
 * through LoadData with request id 0. Replies come back through dataConstructor into ListData,
 * which appends to listObject, the list the adapter displays. pageNumber is shared state: refresh
 * and onResume reset it to 1, load-more raises it before sending, and fail lowers it again.
 * setType has to be called before the fragment resumes, because onResume loads straight away with
 * the current type.
 */
package com.cn.ralronor.yzxds.ui.one2.fgm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.LetterBoxAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.one2.act.LetterBoxDescAct;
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
 * 列表里面内容查看
 *
 */
public class LetterBoxFgm extends QTBaseFragment {
    @Override
    public int bindLayout() {
        return R.layout.f_letter_box;
    }

    @Override
    public  void initView(View v) {
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        initListView();
    }

    private int type;

    /**
     * type is sent to the server as "state" and passed to the detail screen under the same key.
     */
    public void setType(int type) {
        this.type = type;
    }

    private LoadMoreListView listView;
    private LetterBoxAdapter adapter;
    private RefreshAndLoadMoreView loadMoreView;
    /**
     * Pages are 1-based, and 1 means the first page.
     */
    private int pageNumber = 1;
    /**
     * The adapter holds this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<JSONObject> listObject = new ArrayList<>();

    private void initListView() {
        // The adapter is created only once, so when the view is rebuilt it keeps the same adapter
        // and the entries already loaded.
        if (adapter == null) {
            adapter = new LetterBoxAdapter(act, listObject, R.layout.item_letter_box);
        }
        listView.setAdapter(adapter);
        listView.setRefreshAndLoadMoreView(loadMoreView);
        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing here empties the list at once, before the first page arrives;
                // ListData also clears on firstPage.
                listObject.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                LoadData(pageNumber);
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNumber rises before the request; fail rolls it back.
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
                // Each item is one of the JSONObjects from listObject.
                JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
                if (obj != null) {
                    Bundle data = new Bundle();
                    // The detail screen gets the whole item as a JSON string under "data", and the
                    // list's type under "state".
                    data.putString("data", obj.toString());
                    data.putInt("state",type);
                    BaseStartActivity(LetterBoxDescAct.class, data);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from the detail screen, reloads page 1. The old entries
        // stay on screen until a reply marked firstPage clears them.
        pageNumber = 1;
        LoadData(pageNumber);
    }

    /**
     * The parameter hides the field, so the page sent is the value passed in, even if the field
     * changes while the request is in flight.
     */
    private void LoadData(int pageNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("pageNumber", pageNumber);
        // The page size 10 is also the threshold in ListData; keep the two values equal.
        params.put("pageSize", 10);
        params.put("state", type);
        // Request id 0 is the only case handled in success, and it leads to ListData.
        qtHttpClient.ajaxPost(0, CloubApi.askPage, params, dataConstructor);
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
            switch (ajaxId) {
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
            // Undoes the load-more increment: if page 3 fails, pageNumber goes back to 2, so the
            // next scroll asks for page 3 again. The floor of 1 keeps a failed first-page load at
            // 1.
            if (pageNumber > 1) pageNumber--;
        }

        @Override
        public void end(int ajaxId) {
            // Turns off both the pull-to-refresh spinner and the load-more footer, so the user can
            // start another load.
            loadMoreView.setRefreshing(false);
            listView.onLoadComplete();
        }
    };

    /**
     * If the reply has no "data" object, the list, the load-more state and the adapter are all
     * left as they were.
     */
    protected void ListData(JSONObject data) {
        JSONObject dt = data.optJSONObject("data");
        if (dt != null) {
            boolean firstPage = dt.optBoolean("firstPage");
            if (firstPage) {
                listObject.clear();
            }
            boolean lastPage = dt.optBoolean("lastPage");
            // lastPage decides whether load-more stays active.
            if (lastPage) {
                listView.onLoadEnd();
            } else {
                listView.onLoadHave();
            }
            JSONArray ja = dt.optJSONArray("list");
            // An item that is not a JSON object is skipped.
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.optJSONObject(i);
                    if (obj != null) {
                        int type=obj.optInt("type");

                        listObject.add(obj);
                    }
                }
            }
            // This check uses the total held, not the page just received. If the first page
            // returns 7 entries, loading ends even when lastPage is false; once 10 or more entries
            // are held, it no longer applies.
            if (listObject.size() < 10) {
                listView.onLoadEnd();
            }
            adapter.notifyDataSetChanged();
        }

    }
}
