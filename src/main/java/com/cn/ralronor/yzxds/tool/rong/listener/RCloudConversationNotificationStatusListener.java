/*
 * Callback pair that reports either a conversation's notification status on success or the Rong IM
 * error code on failure.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public interface RCloudConversationNotificationStatusListener {

    void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus);
    void onError(RongIMClient.ErrorCode code);
}
