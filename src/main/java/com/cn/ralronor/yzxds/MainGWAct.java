/*
 * Reuses the master home screen with three pages (orders, messages and mine); initView hides the
 * fourth tab.
 */
package com.cn.ralronor.yzxds;

import com.cn.ralronor.yzxds.ui.four.fgm.GWServiceOrderFgm;
import com.cn.ralronor.yzxds.ui.main.FourGWFgm;

/**
 * 顾问主页：订单、消息、我的
 */
public class MainGWAct extends MainAct {

    @Override
    protected void addTabs() {
        addTab(new GWServiceOrderFgm(), "订单");
        addTab(twoFgm, "消息");
        addTab(new FourGWFgm(), "我的");
    }
}
