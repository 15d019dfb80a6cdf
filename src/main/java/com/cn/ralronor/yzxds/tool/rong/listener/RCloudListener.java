/*
 * Callback set for three outcomes: success with a user id, failure with an error code, or the
 * argument-less token-incorrect case.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import io.rong.imlib.RongIMClient;

public interface RCloudListener {

    void onSuccess(String userId);
    void onError(RongIMClient.ErrorCode code);
    void onTokenIncorrect();
}
