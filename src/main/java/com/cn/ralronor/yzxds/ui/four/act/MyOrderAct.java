/*
 * Hosts two order lists as swipeable tabs, with the service-order fragment at index 0 and the
 * ask-order fragment at index 1. The "type" value from the start Bundle picks which tab opens
 * first. The whole Bundle is also passed to both fragments as their arguments. Tab-label clicks
 * and swipes both end in UpdateTitle, which colours the label of the selected page.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.qt.common.adapter.BaseFragmentPagerAdapter;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.ui.four.fgm.AskOrderFgm;
import com.cn.ralronor.yzxds.ui.four.fgm.ServiceOrderFgm;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderAct extends QTBaseActivity{

    private ViewPager viewPager;

    private ServiceOrderFgm service;

    private AskOrderFgm ask;

    /**
     * Tab index, 0 or 1 to match the order of fgms; any other value leaves neither label
     * highlighted.
     */
    private int type = 0;

    private Bundle parms;

    /**
     * Has an effect only if called before initView, which reads the value.
     */
    public void setType(int type) {
        this.type = type;
    }

    private ArrayList<Fragment> fgms = new ArrayList<>();

    @Override
    public int bindLayout() {

        return R.layout.a_my_order;

    }

    @Override
    public void initParms(Bundle parms) {

        this.parms=parms;

        if (parms != null) {

            // getInt returns 0 when the key is absent, so the service tab is the default.
            type = parms.getInt("type");

        }
    }

    @Override
    public void initView() {
        if (type!=0){
            setTitle("我的订单", "", false);
        }
        setTitle("我的订单", "", true);

        viewPager = (ViewPager) aq.id(R.id.viewPager).getView();

        initFragments();

        initViewPager();

    }

    /***
     * 加载fragment对象
     */
    private void initFragments() {

        service = new ServiceOrderFgm();
        ask = new AskOrderFgm();

        if (parms!=null){
            service.setArguments(parms);
            ask.setArguments(parms);
        }

        // The order of adding sets the page indices that type, CurrentListener and UpdateTitle
        // rely on.
        fgms.add(service);
        fgms.add(ask);
    }

    /***
     * 加载viewpager
     */
    @SuppressWarnings("deprecation")
    public void initViewPager() {

        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fgms));
        // false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(type, false);

        // Called directly because the page-change listener is only added afterwards, so it never
        // sees this first selection.
        UpdateTitle(type);

        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        aq.id(R.id.tab_text_1).clicked(new CurrentListener(0));
        aq.id(R.id.tab_text_2).clicked(new CurrentListener(1));
    }

    public class CurrentListener implements View.OnClickListener {

        private int index = 0;

        public CurrentListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Uses the same no-animation jump; the page-change listener then updates the label
            // colours.
            viewPager.setCurrentItem(index, false);
        }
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

    public void UpdateTitle(int tabId) {
        int normalColor = getResources().getColor(R.color.color676767);
        int selectedColor = getResources().getColor(R.color.colorBA6814);
        // Both labels are reset before one is highlighted, so only one ever shows the selected
        // colour.
        aq.id(R.id.tab_text_1).textColor(normalColor);
        aq.id(R.id.tab_text_2).textColor(normalColor);
        switch (tabId) {
            case 0:
                aq.id(R.id.tab_text_1).textColor(selectedColor);
                break;
            case 1:
                aq.id(R.id.tab_text_2).textColor(selectedColor);
                break;
        }
    }


}
