/*
 * Shows two payment-password pages, update and reset, in a ViewPager under two text tabs.
 * initParms reads the starting page index from the "type" extra. initView then builds the pages,
 * wires the tab clicks, opens the pager on that page and colours its tab. Tab clicks only move the
 * pager, and the tab colours follow through onPageSelected.
 */
package com.cn.ralronor.yzxds.ui.four.two.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.four.two.fgm.ResetPayPwdFgm;
import com.cn.ralronor.yzxds.ui.four.two.fgm.UpdatePayPwdFgm;

import java.util.ArrayList;

public class PayPwdAct extends QTBaseActivity {
    private ViewPager viewPager;
    private UpdatePayPwdFgm one;
    private ResetPayPwdFgm two;


    private ArrayList<Fragment> fgms = new ArrayList<Fragment>();
    /**
     * Starting page index; getInt gives 0 when the key is absent, so the update page opens by
     * default.
     */
    int type;

    @Override
    public int bindLayout() {
        return R.layout.a_pay_pwd;
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            type = parms.getInt("type");
        }
    }

    @Override
    public void initView() {
        setTitle("支付密码", "", true);
        viewPager = (ViewPager) aq.id(R.id.viewPager).getView();
        initFragments();
        initRoll();
        initViewPager();

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private void initFragments() {
        one = new UpdatePayPwdFgm();
        two = new ResetPayPwdFgm();
        // List order fixes the page indices: 0 is update and 1 is reset, matching tab_text_1 and
        // tab_text_2.
        fgms.add(one);
        fgms.add(two);
        aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
        aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));

    }

    public void initViewPager() {
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fgms));
        // The page is set before the listener is added, so no onPageSelected runs for it and
        // UpdateTitle is called directly below.
        viewPager.setCurrentItem(type, false);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        UpdateTitle(type);

    }

    public void initRoll() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            UpdateTitle(position);

        }
    }

    public class CurrentListener implements View.OnClickListener {
        private int index = 0;

        public CurrentListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Tab colours change through onPageSelected, so tapping the tab already shown changes
            // nothing.
            viewPager.setCurrentItem(index, false);

        }
    }

    /**
     * Resets both tabs to the normal colour, then marks the tab at index type; any other index
     * leaves both normal.
     */
    public void UpdateTitle(int type) {
        int tabNormalColor = getResources().getColor(R.color.color676767);
        int tabSelectedColor = getResources().getColor(R.color.colorBA6814);

        aq.id(R.id.tab_text_1).textColor(tabNormalColor);
        aq.id(R.id.tab_text_2).textColor(tabNormalColor);
        switch (type) {
            case 0:
                aq.id(R.id.tab_text_1).textColor(tabSelectedColor);


                break;
            case 1:
                aq.id(R.id.tab_text_2).textColor(tabSelectedColor);


                break;

        }

    }
}
