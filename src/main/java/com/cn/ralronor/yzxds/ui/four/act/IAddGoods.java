/*
 * Callback for adding goods, given a list position and JSON.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import org.json.JSONObject;

public interface IAddGoods {
    public void addGoods(int position, JSONObject json);
}
