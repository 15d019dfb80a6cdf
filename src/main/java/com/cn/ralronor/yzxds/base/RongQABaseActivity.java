/*
 * Base for chat screens built on RongIM: InitSetting runs the parent setup, then registers user
 * and group info providers backed by RCloudTool and a conversation behavior listener. The listener
 * turns portrait and message taps into two hooks, passing type 0 for a click and 1 for a long
 * click, and returns false each time so the event is not reported as consumed. Helper methods read
 * the conversation title, target id and type from the intent's data URI.
 */
package com.cn.ralronor.yzxds.base;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public abstract class RongQABaseActivity extends QTBaseActivity {

    @Override
    protected void InitSetting() {
        // The parent setup runs first, so the header, tint and permission checker exist before
        // RongIM is configured.
        super.InitSetting();

        InitRongIM();
        RClick();

    }


    protected void InitRongIM() {
        // Each lookup is answered by the RCloudTool singleton for the id RongIM passes in.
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
        // Turns on RongIM's unread-message indicator for its conversation views.
        RongIM.getInstance().enableUnreadMessageIcon(true);

    }

    protected String getRTitle() {
        // A missing or empty "title" parameter becomes "", so callers never receive null from this
        // method.
        String title = getIntent().getData().getQueryParameter("title");
        if (StringUtils.isEmpty(title))
            title = "";
        return title;
    }


    protected String getRUserId() {
        // Returned as is, so it is null when the URI has no targetId parameter.
        String userId = getIntent().getData().getQueryParameter("targetId");
        return userId;
    }

    protected Conversation.ConversationType getChatType() {
        Uri uri = getIntent().getData();
        // The last path segment is upper-cased with Locale.US before valueOf, so ".../private"
        // maps to PRIVATE under any device locale; a segment naming no type makes valueOf throw
        // IllegalArgumentException.
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        return type;
    }

    //自定义点击事件
    protected void RClick() {
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                onUserPortraitClickType(0, context, conversationType, userInfo);
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                onUserPortraitClickType(1, context, conversationType, userInfo);
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                onMessageClickType(0, context, view, message);
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                // Link taps are not forwarded to any hook.
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                onMessageClickType(1, context, view, message);
                return false;
            }
        });
    }

    /**
     * Empty hook; type is 0 for a tap and 1 for a long press on a portrait.
     */
    protected void onUserPortraitClickType(int type, Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

    }

    /**
     * Empty hook; type is 0 for a tap and 1 for a long press on a message.
     */
    protected void onMessageClickType(int type, Context context, View view, Message message) {

    }
}
