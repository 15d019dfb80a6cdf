/*
 * Runs a chat with one counterpart, whose JSON object arrives as the "data" argument: it loads
 * message history pages from the server, adds live messages from a broadcast and sends typed text.
 * initParms parses the counterpart into obj_, and initView wires the list, focuses the input and
 * registers the receiver. onResume loads the newest page with item 0, and pull-to-refresh asks for
 * a page keyed by the id of the topmost message. Before the adapter shows a message, it gets a
 * "user" field: obj_ when its type is 0, otherwise the signed-in user's object. The receiver
 * registered in initView is unregistered in onDestroy.
 */
package com.cn.ralronor.yzxds.ui.one.fgm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.WantWSAdapter;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Base64Tool;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantWSFgm extends QTBaseFragment implements View.OnClickListener {

    /**
     * Defaults to 2 and is replaced by the "type" argument when arguments exist; Bundle.getInt
     * gives 0 if that key is absent.
     */
    private int type = 2;
    private LoadMoreListView listView;
    private RefreshAndLoadMoreView loadMoreView;
    private EditText etMessage;
    private MsgReceiver msgReceiver;

    @Override
    public int bindLayout() {
        return R.layout.f_want_ws;
    }

    /**
     * Counterpart JSON. It stays null if "data" does not parse, and then LoadData sends nothing
     * and the send button closes the screen.
     */
    private JSONObject obj_;

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            type = parms.getInt("type");
            String str = parms.getString("data");
            // Without counterpart data the chat cannot work, so the host activity is closed.
            if (StringUtils.isEmpty(str)) {
                act.finish();
            } else {
                // A parse failure is only logged and leaves obj_ null.
                try {
                    obj_ = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (type == 0) {

                } else {

                }

            }

        }
    }

    @Override
    public void initView(View view) {
        setTitle("在线问事", "", true);
        listView = (LoadMoreListView) aq.id(R.id.listView).getView();
        loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
        etMessage = (EditText) aq.id(R.id.etMessage).getView();
        aq.id(R.id.btnSend).clicked(this);
        initListView();
        showSoft();
        initReceiver();
    }

    private void showSoft() {
        etMessage.setFocusable(true);
        etMessage.setFocusableInTouchMode(true);
        etMessage.requestFocus();
    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        // 只有持有相同的action的接受者才能接收此广播
        filter.addAction(Constants.MSG_ACTION);
        // Registered on the host activity, so it outlives this fragment's views until onDestroy
        // unregisters it.
        act.registerReceiver(msgReceiver, filter);

    }

    /**
     * Handles only envelopes whose "type" is 20001 and ignores every other type and a null object.
     * Live messages are appended at the end of the list, which is the bottom, while ListData puts
     * history pages at the top.
     */
    private void ParserBean(JSONObject obj) {
        if (obj != null) {
            JSONObject bean = obj.optJSONObject("data");
            int type_ = obj.optInt("type");
            switch (type_) {
                case 20001:
                    if (bean != null) {
                        try {
                            // This uses the same rule as ListData: an inner type of 0 takes the
                            // counterpart obj_ as its user, and any other value takes the
                            // signed-in user's object.
                            int type = bean.optInt("type");
                            if (type != 0) {
                                bean.put("user", UserData.getInstance().getUserObj());
                            } else {
                                bean.put("user", obj_);
                            }
                            listObject.add(bean);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    break;


                default:
                    break;
            }

        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private WantWSAdapter adapter;
    private List<JSONObject> listObject = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the newest page and replaces the list, while any other value is
     * the id of the topmost message. onResume sets it to 0 before the first request.
     */
    private int item = 1;

    private void initListView() {

        if (adapter == null) {
            adapter = new WantWSAdapter(act, listObject, R.layout.item_want_ws_1);
        }
        listView.setAdapter(adapter);
        listView.onLoadEnd(false);
        listView.setRefreshAndLoadMoreView(loadMoreView);
        loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh loads the page above the current topmost message rather than
                // reloading.
                LoadMore();
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from scratch, so ListData clears the list and scrolls to the
        // bottom.
        item = 0;
        LoadData();
    }


    private void LoadMore() {
        if (listObject.size() > 0) {
            // For example, if the topmost message has id 57, the request sends item 57 and the
            // returned messages are inserted above it; the list is neither cleared nor scrolled.
            item = listObject.get(0).optInt("id");
        } else {
            item = 0;
        }
        LoadData();

    }

    private void LoadData() {
        if (obj_ != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("sessionId", UserData.getInstance().getSessionId());
            params.put("item", item);
            params.put("userId", obj_.optInt("userId"));
            // Request id 0 routes the response to ListData in the success callback.
            qtHttpClient.ajaxPost(0, CloubApi.askPageChat, params, dataConstructor);
        }

    }

    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            final int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                case 0:
                    ListData(data);
                    break;

            }
        }

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

        }

        // This clears the loading dialog, the refresh spinner and the load-more footer together
        // when a request ends.
        @Override
        public void end(int ajaxId) {
            hiddenLoading();
            loadMoreView.setRefreshing(false);
            listView.onLoadComplete();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }
    };

    /**
     * Merges one page of history into listObject, using the item value that was in effect when the
     * request was made.
     */
    protected void ListData(JSONObject data) {

        JSONObject dt = data.optJSONObject("data");
        if (dt == null)
            return;
        boolean firstPage = dt.optBoolean("firstPage");
        // A cursor of 0 means a fresh load, so old messages are dropped before the page is merged.
        if (item == 0) {
            listObject.clear();
        }

        boolean lastPage = dt.optBoolean("lastPage");
        // The server's lastPage flag switches the list footer between the ended and more-available
        // states.
        if (lastPage) {
            listView.onLoadEnd();
        } else {
            listView.onLoadHave();
        }
        JSONArray ja = dt.optJSONArray("list");

        int len = ja != null ? ja.length() : 0;
        if (ja != null && len > 0) {
            List<JSONObject> listObject_ = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = ja.optJSONObject(i);
                if (obj != null) {
                    int type = obj.optInt("type");
                    try {
                        if (type != 0) {
                            obj.put("user", UserData.getInstance().getUserObj());
                        } else {
                            obj.put("user", obj_);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Inserting each message at index 0 reverses the server order; for example,
                    // [c, b, a] becomes [a, b, c] before the batch is placed in front of the
                    // existing messages.
                    listObject_.add(0, obj);
                }
            }
            listObject.addAll(0, listObject_);

        }
        // This runs even for an empty page, so a cleared list is still redrawn.
        adapter.notifyDataSetChanged();
        if (item == 0) {
            // Only a fresh load jumps to the last row; older pages keep the current scroll
            // position.
            listView.setSelection(listView.getCount() - 1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // Sending needs the counterpart's userId, so a missing counterpart closes the
                // screen.
                if (obj_ == null) {
                    showToast("大师的信息异常,请重新选择");
                    act.finish();
                } else {
                    LoadSend();
                }

                break;
        }
    }

    private void LoadSend() {
        String message = getStr(R.id.etMessage);
        // Empty input is ignored and no request is made.
        if (!StringUtils.isEmpty(message)) {
            // The text is Base64-encoded before upload, and userId is turned into a string because
            // this params map holds strings.
            String msg = Base64Tool.encode(message);
            Map<String, String> params = new HashMap<>();
            params.put("sessionId", UserData.getInstance().getSessionId());
            params.put("userId", "" + obj_.optInt("userId"));
            params.put("message", msg);
            HttpTool.getInstance().HttpLoad(0, CloubApi.askSend, params, new ResultListener() {
                @Override
                public void state(int id, boolean isStartOrEnd) {

                }

                @Override
                public void fail(int id, Call call, Exception e) {

                }

                @Override
                public void success(int id, Call call, Response response, final JSONObject obj) {
                    // The result is moved to the UI thread before the toast is shown and the input
                    // is touched.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int code = obj.optInt("code");
                            String desc = obj.optString("desc");
                            showToast(desc);
                            // The input is cleared only when the server reports code 1, so text
                            // that failed to send stays editable.
                            if (code == 1) {
                                aq.id(R.id.etMessage).text("");
                            }
                        }
                    });

                }
            });


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        act.unregisterReceiver(msgReceiver);
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is a JSON string in the "data" extra; if it does not parse, obj stays
            // null and ParserBean ignores it.
            String data = intent.getStringExtra("data");
            if (!StringUtils.isEmpty(data)) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ParserBean(obj);
            }
        }
    }
}
