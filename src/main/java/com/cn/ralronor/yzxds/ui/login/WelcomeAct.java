/*
 * Welcome screen with a start button that saves true through SharedAccount, opens LoginAct and
 * closes itself.
 */
package com.cn.ralronor.yzxds.ui.login;

import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.utils.SharedAccount;

/**
 * 首次启动的欢迎页，进入后到登录页
 */
public class WelcomeAct extends QTBaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.a_welcome;
    }

    @Override
    public void initView() {
        aq.id(R.id.btnStart).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedAccount.getInstance(act).save(true);
                BaseStartActivity(LoginAct.class);
                // Finishing removes the welcome screen, so Back from the login screen does not
                // return to it.
                finish();
            }
        });
    }
}
