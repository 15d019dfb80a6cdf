/*
 * Lifecycle QtHttpClient drives per request: start before sending, end on reply, then fail or
 * success.
 */
package com.cn.qt.common.util.http;

import com.cn.qt.aq.callback.AjaxStatus;

import org.json.JSONObject;

public interface IDataConstructor {
    void start(int requestURI);

    void success(int requestURI, JSONObject json, AjaxStatus status);

    void dataSuccess(int requestURI, JSONObject data, AjaxStatus status);

    void fail(int requestURI, JSONObject data, String desc);

    void end(int requestURI);
}
