/*
 * Singleton that forces a return to login. It clears the session id and mobile in UserData,
 * deletes the stored role, finishes all activities tracked by AppMgr, starts LoginAct with extra
 * "type" set to 1, and then logs out through RCloudTool. With isFinish true it also calls
 * finishAllActivity again and finishes the given context when it is an Activity.
 */
package com.cn.ralronor.yzxds.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cn.qt.common.util.tool.AppMgr;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.ui.login.LoginAct;
import com.cn.ralronor.yzxds.utils.SharedAccount;

public class ShowLogin {
    private static ShowLogin ourInstance = new ShowLogin();

    public static ShowLogin getInstance() {
        return ourInstance;
    }

    private ShowLogin() {
    }

    public void toLogin(final Context context, boolean isFinish) {
        UserData.getInstance().setSessionId("");
        UserData.getInstance().setMobile("");
        SharedAccount.getInstance(context).deleteRole();
        // Tracked activities are closed before LoginAct is started, so the new login screen is not
        // among those finished here.
        AppMgr.getInstance().finishAllActivity();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type",1);
        Intent intent = new Intent(context, LoginAct.class);
        intent.putExtras(mBundle);
        context.startActivity(intent);

        RCloudTool.getInstance().LogOut();
        if (isFinish) {
            AppMgr.getInstance().finishAllActivity();
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                act.finish();
            }
        }

    }
}
