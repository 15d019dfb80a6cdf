/*
 * Single callback that receives the sent message; there is no error case.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import io.rong.imlib.model.Message;

/**
 * 融云云端给某个会话发送消息的回调结果监听。
 */
public interface RCloudSendResultListener {

    void onSuccess(Message message);

}
