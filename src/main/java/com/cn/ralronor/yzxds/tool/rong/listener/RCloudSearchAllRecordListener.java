/*
 * Callback pair that delivers a list of search conversation results on success, or the Rong IM
 * error code on failure.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.SearchConversationResult;

import java.util.List;

/**
 * 融云云端获取某个会话里的所有匹配信息记录的回调监听。
 */
public interface RCloudSearchAllRecordListener {
    void onSuccess(List<SearchConversationResult> list);
    void onError(RongIMClient.ErrorCode code);
}
