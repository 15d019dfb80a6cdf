/*
 * Callback pair that signals a finished delete with no result, or a failure with an error code.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import io.rong.imlib.RongIMClient;

public interface RCloudDeleteListener {

    void onSuccess();
    void onError(RongIMClient.ErrorCode code);

}
