/*
 * Callback pair that delivers the list of matching messages on success, or the Rong IM error code
 * on failure.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 融云云端搜索某个会话中，含有搜索词条的聊天记录列表的回调结果监听。
 */
public interface RCloudSearchRecordListener {

    void onSuccess(List<Message> list);
    void onError(RongIMClient.ErrorCode code);

}
