/*
 * Shows the reward and punishment rules as a list. initView creates the list view's adapter over
 * listObject, then requests the jcsm dictionary text with request id 0. The dataConstructor
 * callbacks show loading when the request starts and hide it when it ends. A reply with code 1 has
 * its data text turned into one row per non-blank line.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.widget.ListView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.RewardPunishAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.url.CloubApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖惩记录: the reward and punishment rules (dictionary jcsm, 奖惩说明), one line a row.
 */
public class RewardPunishAct extends QTBaseActivity {

    /**
     * Rows handed to the adapter in initView, each a JSONObject with a single "content" field;
     * refilled in place on every successful reply.
     */
    private List<JSONObject> listObject = new ArrayList<>();
    private RewardPunishAdapter adapter;

    @Override
    public int bindLayout() {
        return R.layout.a_reward_punish;
    }

    @Override
    public void initView() {
        setTitle("奖惩记录", "", true);
        ListView listView = (ListView) aq.id(R.id.listView).getView();
        adapter = new RewardPunishAdapter(act, listObject, R.layout.item_reward_punish);
        listView.setAdapter(adapter);
        // The 0 is the ajaxId passed back to each callback; no callback here reads it, since this
        // screen makes only this one request.
        qtHttpClient.ajaxGet(0, CloubApi.dictonaryGetJcsm, dataConstructor);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject json, AjaxStatus status) {
            // Any code other than 1 shows the server's desc text and keeps the rows already shown.
            if (json.optInt("code") != 1) {
                showToast(json.optString("desc"));
                return;
            }
            // Cleared first so a repeated reply replaces the rows instead of appending a second
            // copy.
            listObject.clear();
            // Each line is trimmed and blank lines are dropped, so "a\n\n b " gives two rows, "a"
            // and "b".
            for (String line : json.optString("data").split("\n")) {
                try {
                    if (!line.trim().isEmpty()) listObject.add(new JSONObject().put("content", line.trim()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list was changed in place, so the adapter must be told to redraw it.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };
}
