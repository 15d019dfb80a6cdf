/*
 * Contract for fragments: supply a layout resource id and set up views from the given content
 * view.
 */
package com.cn.qt.common.lib;

import android.view.View;

public interface IBaseFragment extends IBaseConstant {

    void initView(View contentView);

    // 获取当前Fragment页面要加载的视图XML
    int bindLayout();
}
