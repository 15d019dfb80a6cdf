/*
 * Only hosts PlugFlowFgm, which does all the push setup, inside the fl_content container of its
 * layout.
 */
package com.cn.ralronor.tencentlive.live.ui.act;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cn.ralronor.tencentlive.live.R;
import com.cn.ralronor.tencentlive.live.ui.fgm.PlugFlowFgm;

public class PlugFlowAct extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_plugflow);
        initPlugFlow();
    }

    private void initPlugFlow() {
        // replace puts a new PlugFlowFgm into fl_content each time onCreate runs, in place of
        // whatever fragment is already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new PlugFlowFgm()).commit();
    }
}
