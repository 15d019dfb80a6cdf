/*
 * Receives a parsed JSON reply with its URL and request status.
 */
package com.cn.qt.common.util.http;

import com.cn.qt.aq.callback.AjaxStatus;

import org.json.JSONObject;

public interface IDataCallback {
    void cookieCb(String url, JSONObject object, AjaxStatus status);
}
