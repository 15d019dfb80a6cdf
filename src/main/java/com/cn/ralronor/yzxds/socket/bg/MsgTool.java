/*
 * Delivers raw socket text to the app's receivers as a broadcast, carrying the text as the "data"
 * extra under the Constants.MSG_ACTION action.
 */
package com.cn.ralronor.yzxds.socket.bg;

import android.content.Context;
import android.content.Intent;

import com.cn.ralronor.yzxds.mgr.MyApplication;
import com.cn.ralronor.yzxds.utils.Constants;

public class MsgTool {

    private static MsgTool tool = null;

    private MsgTool() {
    }

    public static synchronized MsgTool getInstance() {
        if (tool == null) {
            tool = new MsgTool();
        }
        return tool;
    }


    public void sendToBroadcastReceiver( String msg) {
        Context context = MyApplication.getAppContext();
        Intent intent = new Intent();
        intent.setAction(Constants.MSG_ACTION);
        // Setting the package limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        // Receivers read the unparsed JSON text from the "data" string extra.
        intent.putExtra("data", msg);

        context.sendBroadcast(intent);
    }
}
