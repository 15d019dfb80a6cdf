/*
 * A thin container screen: all behaviour lives in the fragment added in initView, and the
 * activity's own setup hooks and click handler are empty.
 */
package com.cn.ralronor.yzxds.ui.one.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.one.fgm.WantWSFgm;

import org.json.JSONObject;

/**
 * Hosts a WantWSFgm, passing on the intent extras
 */
public class WantWS1Act extends QTBaseActivity implements View.OnClickListener {
    private WantWSFgm ws;
    private JSONObject obj_;
    private int type = 2;

    @Override
    public int bindLayout() {
        return R.layout.a_want_ws;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        ws = new WantWSFgm();
        ws.setArguments(getIntent().getExtras());
        // The fragment is added in initView, and it reads whatever keys the caller put in the
        // starting intent.
        getSupportFragmentManager().beginTransaction().add(R.id.container, ws).commit();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {

    }
}
