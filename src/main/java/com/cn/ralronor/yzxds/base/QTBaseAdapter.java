/*
 * Base for list adapters over JSONObject rows with one item layout, adding toast, string-resource
 * and fallback-string helpers that all use the inherited context.
 */
package com.cn.ralronor.yzxds.base;

import android.content.Context;

import com.cn.qt.common.adapter.CommonsBaseAdapter;
import com.cn.qt.common.util.tool.ToastTool;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class QTBaseAdapter extends CommonsBaseAdapter {

    public QTBaseAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }


    public void showToast(String title) {
        ToastTool.showShortMsg(context, title);
    }

    protected String getStringId(int strId) {

        String title = context.getResources().getString(strId);
        return title;
    }

    protected String getStr(String content, String re) {

        // Returns content unless StringUtils.isEmpty reports it empty, otherwise the fallback re.
        if (!StringUtils.isEmpty(content))
            return content;
        return re;
    }
}
