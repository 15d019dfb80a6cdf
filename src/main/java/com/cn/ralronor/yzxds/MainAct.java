/*
 * Runs the master's home screen: a bar of up to four text tabs over one content area. initView
 * takes the pages from addTabs and adds every fragment to flContent once; showTab then shows one
 * page and hides the rest, so each page keeps its state. Each resume fetches unread notice counts
 * for the shared message page, and a broadcast returns the user to login.
 */
package com.cn.ralronor.yzxds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.main.FourFgm;
import com.cn.ralronor.yzxds.ui.main.OneFgm;
import com.cn.ralronor.yzxds.ui.main.ThreeFgm;
import com.cn.ralronor.yzxds.ui.main.TwoFgm;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.Constants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大师主页：首页、消息、直播、我的
 */
public class MainAct extends QTBaseActivity {

    private static final int NOTICE_NOT_READ = 0;
    /**
     * Tab ids by position: page i uses TABS[i], so addTabs must add at most four pages or showTab
     * reads past this array.
     */
    private static final int[] TABS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};

    /**
     * addTab keeps these two lists in step: titles.get(i) labels fgms.get(i).
     */
    protected List<Fragment> fgms = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();
    /**
     * Kept in a field so subclasses add this same message page and the notice reply can update it.
     */
    protected TwoFgm twoFgm = new TwoFgm();
    private BroadcastReceiver loginReceiver;

    @Override
    public int bindLayout() {
        return R.layout.a_main;
    }

    /**
     * The pages of the tab bar, in order.
     */
    protected void addTabs() {
        addTab(new OneFgm(), "首页");
        addTab(twoFgm, "消息");
        addTab(new ThreeFgm(), "直播");
        addTab(new FourFgm(), "我的");
    }

    protected void addTab(Fragment fgm, String title) {
        fgms.add(fgm);
        titles.add(title);
    }

    @Override
    public void initView() {
        addTabs();
        android.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Slots past the number of pages are hidden; with three pages, tab4 is gone.
        for (int i = 0; i < TABS.length; i++) {
            if (i < fgms.size()) {
                final int index = i;
                aq.id(TABS[i]).text(titles.get(i)).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTab(index);
                    }
                });
                ft.add(R.id.flContent, fgms.get(i));
            } else {
                aq.id(TABS[i]).gone();
            }
        }
        // Committed at once, so the fragments are already added when showTab(0) hides all but the
        // first in a second transaction.
        ft.commitNow();
        showTab(0);
    }

    protected void showTab(int index) {
        android.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The chosen page shows with its tab in the primary colour; every other page hides with
        // its tab in color666666.
        for (int i = 0; i < fgms.size(); i++) {
            if (i == index) {
                ft.show(fgms.get(i));
                aq.id(TABS[i]).textColor(getResources().getColor(R.color.primary));
            } else {
                ft.hide(fgms.get(i));
                aq.id(TABS[i]).textColor(getResources().getColor(R.color.color666666));
            }
        }
        // Allowing state loss keeps a tab change after the state is saved from throwing, though
        // that change may then be lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void doBusiness(Context mContext) {
        // 账号在别处登录时退回登录页
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toLogin(true);
            }
        };
        // Registered here and unregistered in onDestroy; any LOGIN_ACTION broadcast while the
        // activity exists calls toLogin(true).
        registerReceiver(loginReceiver, new IntentFilter(Constants.LOGIN_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        // Runs on every resume, so the counts refresh whenever the user comes back from another
        // screen.
        qtHttpClient.ajaxPost(NOTICE_NOT_READ, CloubApi.noticeNotRead, params, dataConstructor);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int requestURI) {
        }

        @Override
        public void success(int requestURI, JSONObject json, AjaxStatus status) {
            JSONObject data = json.optJSONObject("data");
            // Only code 1 with a data object updates the counts; optInt reads a missing system or
            // activity count as 0.
            if (json.optInt("code") == 1 && data != null) {
                twoFgm.setNoticeNum(data.optInt("system"), data.optInt("activity"));
            }
        }

        @Override
        public void dataSuccess(int requestURI, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }

        @Override
        public void fail(int requestURI, JSONObject data, String desc) {
        }

        @Override
        public void end(int requestURI) {
        }
    };
}
