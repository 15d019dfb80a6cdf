/*
 * Logs each Rong IM connection status change. When the account is kicked offline by another
 * client, it also broadcasts an intent with the login action through the application context, so
 * any receiver registered for that action is notified.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

import android.content.Intent;

import com.cn.ralronor.yzxds.mgr.MyApplication;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.DebugUtil;

import io.rong.imlib.RongIMClient;

/**
 * 获取连接状态的监听
 */
public class RCloudConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        DebugUtil.info("rong connect:"+connectionStatus.getMessage());
        // Only the kicked-offline status sends the broadcast; every other status is just logged.
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT: {
                Intent intent = new Intent();
                intent.setAction(Constants.LOGIN_ACTION);
                MyApplication.getAppContext().sendBroadcast(intent);
                break;
            }
        }
    }
}
