/*
 * Callback pair for an operation that either yields a Rong IM conversation or fails with an error
 * code.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public interface RCloudConversationListener {

    void onSuccess(Conversation conversation);
    void onError(RongIMClient.ErrorCode code);
}
