/*
 * Contract for activities: supply a layout resource id and set up their views.
 */
package com.cn.qt.common.lib;

public interface IBaseActivity extends IBaseConstant {

    void initView();

    // 获取当前Activity页面要加载的视图XML
    int bindLayout();
}
