/*
 * Sends form posts and GETs through one AQuery built from the constructor's context, logging each
 * URL and params first. Replies reach callers three ways: an IDataConstructor taken through start,
 * end, then fail or success; a string callback given the raw body; or a method named cookieCb on a
 * context, with cookies copied onto the request. Where an IDataConstructor is used, requestURI is
 * handed back to each callback so one handler can tell requests apart.
 */
package com.cn.qt.common.util.http;

import android.content.Context;
import android.widget.Toast;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxCallback;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.tool.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class QtHttpClient {
    /**
     * Created once per client and shared by every request method.
     */
    private AQuery aq;
    private Context context;

    public QtHttpClient(Context context) {
        this.context = context;
        aq = new AQuery(context);
    }

    /**
     * weakHandler targets cookieCb on the context argument, which shadows the field, so the reply
     * goes to whichever object the caller passes.
     */
    public void ajaxPost(Context context, int requestURI, String url, Map<String, Object> params, List<Cookie> cookies) {
        // cookie values are session credentials, so only their count is logged
        Logger.e(url + ":" + params.toString() + ", cookies:" + cookies.size());
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.url(url).type(JSONObject.class).weakHandler(context, "cookieCb");
        // Only each cookie's name and value reach the request; domain, path and expiry are not
        // passed.
        for (int i = 0; i < cookies.size(); i++) {
            cb.cookie(cookies.get(i).getName(), cookies.get(i).getValue());
        }
        aq.ajax(url, params, JSONObject.class, cb);
    }

    /**
     * Adds the token list after the cookie list, both onto the same request.
     */
    public void ajaxPost(Context context, int requestURI, String url, Map<String, Object> params, List<Cookie> cookies, List<Cookie> token) {
        Logger.e(url + ":" + params.toString() + ", cookies:" + cookies.size());
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.url(url).type(JSONObject.class).weakHandler(context, "cookieCb");
        for (int i = 0; i < cookies.size(); i++) {
            cb.cookie(cookies.get(i).getName(), cookies.get(i).getValue());
        }
        for (int i = 0; i < token.size(); i++) {
            cb.cookie(token.get(i).getName(), token.get(i).getValue());
        }
        aq.ajax(url, params, JSONObject.class, cb);
    }

    public void ajaxPost(int requestURI, String url, Map<String, Object> params, IDataConstructor dataConstructor) {
        Logger.e(url + ":" + params.toString());
        dataConstructor.start(requestURI);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // end fires before fail or success, for every reply.
                dataConstructor.end(requestURI);
                // Without parsed JSON a short toast shows and fail gets null data and null desc;
                // success is skipped.
                if (json == null) {
                    Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                    dataConstructor.fail(requestURI, null, null);
                } else {
                    // success still runs below, so with DataConstructor, which also sends non-zero
                    // codes to dataSuccess, a code-2 reply reaches dataSuccess twice.
                    if (json.optInt("code")==2) {
                        dataConstructor.dataSuccess(requestURI, json, status);
                    }
                    Logger.e(url + ":" + json.toString());
                    showNetworkInfo(status);
                    dataConstructor.success(requestURI, json, status);
                }
            }
        };
        aq.ajax(url, params, JSONObject.class, cb);

    }

    /**
     * The params go as a form with its Content-Type header; end, then fail or success, reach
     * dataConstructor, and the reply also goes to "cookieCb" on the constructor's context.
     * isHeader is not read.
     */
    public void ajaxPost(int requestURI, String url, Map<String, Object> params, IDataConstructor dataConstructor,boolean isHeader) {
        Logger.e(url + ":" + params.toString());
        dataConstructor.start(requestURI);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Same end-then-fail-or-success order as above, but with no toast, logging or
                // code-2 branch.
                dataConstructor.end(requestURI);
                if (json == null) {
                    dataConstructor.fail(requestURI, null, null);
                } else {
                    dataConstructor.success(requestURI, json, status);
                }
                // Passes the reply on to AjaxCallback's own callback after the constructor
                // callbacks.
                super.callback(url, json, status);
            }
        };
        // The header names the form encoding the body is sent in.
        cb.url(url).type(JSONObject.class)
                .header("Content-Type","application/x-www-form-urlencoded; charset=UTF-8")
                .weakHandler(context, "cookieCb");
        aq.ajax(url, params, JSONObject.class, cb);

    }

    /**
     * Passes the body unchanged as a String to dataCallbackStr.cookieCb; no start, end, toast or
     * null check happens here.
     */
    public void ajaxPost(int requestURI, String url, Map<String, Object> params, final IDataCallbackStr dataCallbackStr) {
        Logger.e(url + ":" + params.toString());
        AjaxCallback<String> cb = new AjaxCallback<String>() {
            public void callback(String url, String json, AjaxStatus status) {
                dataCallbackStr.cookieCb(url, json, status);
            }
        };
        aq.ajax(url, params, String.class, cb);
    }

    /**
     * The URL must already hold any query, for example built by appendQuery; the flow matches the
     * JSON post minus the code-2 branch.
     */
    public void ajaxGet(int requestURI, String url, IDataConstructor dataConstructor) {
        Logger.e(url);
        dataConstructor.start(requestURI);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                dataConstructor.end(requestURI);
                if (json == null) {
                    Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                    dataConstructor.fail(requestURI, null, null);
                } else {
                    Logger.e(url + ":" + json.toString());
                    showNetworkInfo(status);
                    dataConstructor.success(requestURI, json, status);
                }
            }
        };
        aq.ajax(url, JSONObject.class, cb);
    }


    /**
     * Gathers the status fields into a HashMap and logs it at info level; key order in the output
     * is unspecified.
     */
    public void showNetworkInfo(AjaxStatus status) {
        int source = status.getSource();
        int responseCode = status.getCode();
        long runningTime = status.getDuration();
        Date fetchedTime = status.getTime();
        String error = status.getMessage();
        String redirect = status.getRedirect();
        DefaultHttpClient client = status.getClient();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("source", source);
        info.put("response code", responseCode);
        info.put("duration", runningTime);
        info.put("object fetched time", fetchedTime);
        info.put("message", error);
        info.put("redirect", redirect);
        info.put("client", client);
        Logger.i(info.toString());
    }


    /**
     * Adds each entry as key=value using toString, the first after ? and the rest after &, in the
     * map's iteration order. Example: a=1 and b=x on /p give /p?a=1&b=x; an empty map returns url
     * unchanged.
     */
    public String appendQuery(String url, Map<String, Object> params) {
        Set<Map.Entry<String, Object>> set = params.entrySet();
        int index = 0;
        for (Iterator<Map.Entry<String, Object>> iterator = set.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> me = iterator.next();
            if (index == 0) {
                url += "?" + me.getKey() + "=" + me.getValue();
            } else {
                url += "&" + me.getKey() + "=" + me.getValue();
            }
            index++;
        }
        return url;
    }



}
