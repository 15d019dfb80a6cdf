/*
 * Runs a RongIM private chat that tags every sent and received message with the local role and
 * controls whether the user may keep sending. Setup sends request 1, which checks whether an open
 * consultation exists with the chat partner; its answer sets isReply and id and redraws the title.
 * Request 2 fetches the partner's name and head into RCloudTool when they are not cached. Request
 * 0 ends the service after the user confirms through the "结束" title button. All three requests
 * share one ResultListener, which moves each callback onto the UI thread and routes it by request
 * id to analysis.
 */
package com.cn.ralronor.yzxds.ui.common.two;

import android.os.Bundle;
import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.RongQABaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.tool.rong.msg.GoodsMessage;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.utils.dialog.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class RongChatAct extends RongQABaseActivity {

    /**
     * Filled only by the request-1 response. LoadEnd will not call the server while it is empty.
     */
    String id;//问事id

    @Override
    public int bindLayout() {
        return R.layout.a_private_chat;
    }

    private JSONObject obj;

    Conversation.ConversationType type;

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            String str = parms.getString("data");
            if (!StringUtils.isEmpty(str)) {
                try {
                    // Invalid JSON only prints a stack trace, so obj stays null.
                    obj = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initView() {
        setChatTitle();
        // Every incoming message gets the local role as its extra, marking who was on this side
        // when it arrived.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                //接收消息的时候 标记发送方是谁
                message.setExtra(Constants.role + "");
                return false;
            }
        });

        // The check and the partner lookup are both sent during setup. The send listener is
        // registered right after them.
        LoadAskCheckChat();
        getUserInfo(getRUserId());
        RongIM.getInstance().setSendMessageListener(sendMessageListener);
    }

    private void setChatTitle() {
        type = getChatType();
        // isReply starts at -1, so the "结束" button appears only after the check returns 0. Case 1
        // in analysis calls this method again to redraw the title.
        if (isReply == 0) {
            setTitle(getRTitle(), "结束", true);
        } else {
            setTitle(getRTitle(), "", true);
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        showTip();
    }

    private void showTip() {
        TipDialog tipDialog = TipDialog.getInstance();
        tipDialog.showTip(act, "结束服务?");
        tipDialog.setListener(new TipDialog.ResultListener() {
            @Override
            public void onResultListener(View view) {
                switch (view.getId()) {
                    // Only the confirm button ends the service. Any other button in the dialog is
                    // ignored.
                    case R.id.btnSubmit:
                        LoadEnd();
                        break;
                }
            }
        });
    }

    //结束问事服务
    private void LoadEnd() {
        // id is empty when the check has not returned yet or returned no data. In that case the
        // screen just closes with a message.
        if (StringUtils.isEmpty(id)) {
            showToast("获取聊天信息异常");
            finish();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("sessionId", UserData.getInstance().getSessionId());
            params.put("orderAskId", id);
            HttpTool.getInstance(act).HttpLoad(0, CloubApi.askEndChat, params, listener);
        }
    }

    /**
     * Stays -1 until the check response arrives. Any value other than 0 blocks role-0 senders in
     * onSend.
     */
    int isReply = -1;

    private void LoadAskCheckChat() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("byUserId", getRUserId());
        HttpTool.getInstance(act).HttpLoad(1, CloubApi.askCheckChat, params, listener);
    }

    //根据id获取用户信息
    private UserInfo getUserInfo(String id) {
        UserInfo mInfo = RCloudTool.getInstance().getUserInfo(id);
        // A user id of "-1" from RCloudTool marks a user who is not cached. This starts request 2
        // while the placeholder is returned.
        if (mInfo.getUserId().equals("-1")) {
            LoadUser(id);
        }
        return mInfo;
    }

    //融云获取用户信息
    private void LoadUser(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        HttpTool.getInstance(act).HttpLoad(2, CloubApi.userGetHeadName, params, listener);
    }

    /**
     * The id parameter of each callback is the request id, not the consultation id field. Every
     * callback is posted with runOnUiThread before it touches views or toasts.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hiddenLoading();
                    }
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
        public void success(int id, Call call, Response response, JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };


    //数据解析
    private void analysis(int id, JSONObject obj) {
        // optInt gives 0 when "code" is missing, and 0 counts as failure in every case below.
        int code = obj.optInt("code");
        String desc = obj.optString("desc");
        switch (id) {
            case 0:
                // For the end request, the server's desc is shown either way, but the screen
                // closes only on code 1.
                showToast(desc);
                if (code == 1) {
                    finish();
                }
                break;
            case 1:
                if (code == 1) {
                    JSONObject jsonObject = obj.optJSONObject("data");
                    if (jsonObject != null) {
                        // A response without "isReply" gives 0, which counts as still open: it
                        // shows the end button and allows sending.
                        isReply = jsonObject.optInt("isReply");
                        this.id = jsonObject.optString("id");
                        setChatTitle();
                    }
                }
                break;
            case 2:
                if (code == 1) {
                    UserData(obj.optJSONObject("data"));
                }
                break;
        }
    }

    //保存融云用户
    protected void UserData(JSONObject object) {
        if (object != null) {
            // The head path is added to the image base URL to form the avatar address.
            RCloudTool.getInstance().addUserInfo(object.optString("userId"), object.optString("name"), CloubApi.SERVLET_URL_IMAGE + object.optString("head"));
        }
    }


    /**
     * 发送时的消息监听
     */
    RongIM.OnSendMessageListener sendMessageListener = new RongIM.OnSendMessageListener() {
        @Override
        public Message onSend(Message message) {
            //标记发送方角色
            MessageContent content = message.getContent();
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) content;
                textMessage.setExtra(Constants.role + "");
            } else if (content instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) content;
                imageMessage.setExtra(Constants.role + "");
            } else if (content instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage) content;
                voiceMessage.setExtra(Constants.role + "");
            } else if (content instanceof GoodsMessage) {
                GoodsMessage goodsMessage = (GoodsMessage) content;
                goodsMessage.extra = Constants.role + "";
            }

            //发送的如果为用户，并且已经结束，则不能再发
            if (Constants.role == 0 && isReply != 0) {
                showToast("当前问事已结束，您不能发送消息了!");
                return null;
            }

            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode errorCode) {
            // The role is also set on the Message itself once sending has completed.
            message.setExtra(Constants.role + "");
            return false;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The send listener is cleared when the screen is destroyed, so it stops tagging and
        // blocking messages after this chat closes.
        RongIM.getInstance().setSendMessageListener(null);
    }
}
