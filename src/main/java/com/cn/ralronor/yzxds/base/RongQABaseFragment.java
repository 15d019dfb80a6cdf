/*
 * Fragment counterpart of the chat screen base: after the parent setup creates the permission
 * checker, InitSetting registers RCloudTool-backed user and group info providers with RongIM and
 * installs a conversation behavior listener. Portrait and message taps go to two hooks with type 0
 * for a click and 1 for a long click; link taps reach no hook, and every callback returns false.
 */
package com.cn.ralronor.yzxds.base;

import android.content.Context;
import android.view.View;

import com.cn.ralronor.yzxds.tool.rong.RCloudTool;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public abstract class RongQABaseFragment extends QTBaseFragment {
	
	@Override
	protected void InitSetting() {
		// The parent setup must run first so pc is created before the RongIM registration.
		super.InitSetting();
		
		InitRongIM();
        RClick();
		
	}
	

    protected void InitRongIM() {
        // Every user or group lookup RongIM makes is answered by the RCloudTool singleton.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return RCloudTool.getInstance().getUserInfo(userId);
            }
        }, false);

        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String s) {
                return RCloudTool.getInstance().getGroup(s);
            }
        }, false);
        // Turns on RongIM's unread-message indicator.
        RongIM.getInstance().enableUnreadMessageIcon(true);

    }

    //自定义点击事件
    protected void RClick() {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                onUserPortraitClickType(0,context,conversationType,userInfo);
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                onUserPortraitClickType(1,context,conversationType,userInfo);
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                onMessageClickType(0,context,view,message);
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                // Link taps are not forwarded.
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                onMessageClickType(1,context,view,message);
                return false;
            }
        });
    }

    /**
     * Empty hook; type 0 means tap, 1 means long press on a portrait.
     */
    protected void onUserPortraitClickType(int type, Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

    }

    /**
     * Empty hook; type 0 means tap, 1 means long press on a message.
     */
    protected void onMessageClickType(int type, Context context, View view, Message message) {

    }
}
