package com.cn.ralronor.yzxds.ui.one2.fgm;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LetterBoxConversationListFgm extends QTBaseFragment {
    private ConversationListFragment listFragment;
    private String packageName;
    private Uri uri;

    @Override
    public int bindLayout() {
        return R.layout.f_letter_box_conversation_list;
    }

    @Override
    public void initView(View v) {
        initRongList();
    }


    private ConversationListFragment initRongList() {
        packageName = "rong://" + getActivity().getApplicationInfo().packageName;
        listFragment = new ConversationListFragment();
        uri = Uri.parse(packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        listFragment.setUri(uri);
        // The child fragment manager makes the list a child of this fragment, so it lives and dies
        // with it. commit() runs asynchronously, so the list is not attached yet when this method
        // returns.
        getChildFragmentManager().beginTransaction().replace(R.id.flContent, listFragment, null).commit();
        return listFragment;
    }

    @Override
    public void doBusiness(Context mContext) {
        LoadData();
    }

    private void LoadData() {
        // No conversation types are passed here, so every target returned is checked, not just
        // those in the system list shown above.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null or empty list leaves nothing to look up.
                if (conversations == null || conversations.size() == 0) {
                    return;
                }
                for (int i = 0; i < conversations.size(); i++) {
                    Conversation conversation = conversations.get(i);
                    if (conversation != null) {
                        // Each conversation can start its own HTTP request, and a target that
                        // appears twice is requested twice.
                        getUserInfo(conversation.getTargetId());
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("RONG", "" + errorCode);
            }
        });
    }

    /**
     * RCloudTool must return non-null info here. A user id of "-1" starts a server load, but this
     * call still returns that same info, so the loaded profile only shows up later through
     * addUserInfo.
     */
    private UserInfo getUserInfo(String userId) {
        UserInfo info = RCloudTool.getInstance().getUserInfo(userId);
        if (info.getUserId().equals("-1")) {
            LoadUser(userId);
        }
        return info;
    }

    private void LoadUser(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Request id 0 sends the reply to case 0 in analysis.
        HttpTool.getInstance(act).HttpLoad(0, CloubApi.userGetHeadName, params, listener);
    }


    /**
     * state and fail do nothing, so a failed profile load is not retried until the next
     * doBusiness.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            // analysis is posted with act.runOnUiThread, so parsing and the cache update happen on
            // the UI thread whatever thread success runs on.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });

        }

        @Override
        public void fail(int id, Call call, Exception e) {

        }
    };

    /**
     * Only a code of 1 under request id 0 stores data. Any other code, or an unknown id, falls
     * through with no effect.
     */
    private void analysis(int id, JSONObject obj) {
        int code = obj.optInt("code");
        String desc = obj.optString("desc");
        switch (id) {
            case 0:
                if (code == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    UserData(data);
                }
                break;
        }
    }

    protected void UserData(JSONObject data) {
        if (data != null) {
            // head is appended to SERVLET_URL_IMAGE, so a head of "a.png" becomes
            // SERVLET_URL_IMAGE + "a.png". optString gives "" for a missing key, so a missing head
            // leaves only the base URL.
            RCloudTool.getInstance().addUserInfo(data.optString("userId"), data.optString("name"), CloubApi.SERVLET_URL_IMAGE + data.optString("head"));

        }
    }
}
