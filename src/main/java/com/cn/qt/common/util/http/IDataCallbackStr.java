/*
 * Receives a raw-text reply body with its URL and request status.
 */
package com.cn.qt.common.util.http;

import com.cn.qt.aq.callback.AjaxStatus;

public interface IDataCallbackStr {
    void cookieCb(String url, String object, AjaxStatus status);
}
