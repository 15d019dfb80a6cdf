/*
 * Callback for OkHttp requests: type tells requests apart, success receives the parsed JSON body,
 * and fail receives the exception.
 */
package com.cn.ralronor.yzxds.url.tool;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public interface ResultListener {
	void success(int type, Call call, Response response, JSONObject jsonObject);
	void fail(int type, Call call, Exception e);
	void state(int type,boolean state);
}
