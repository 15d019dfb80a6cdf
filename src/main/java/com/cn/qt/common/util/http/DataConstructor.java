/*
 * Gives IDataConstructor a base whose success reads the reply's integer code and routes it to fail
 * or dataSuccess, leaving the other callbacks for subclasses to fill in.
 */
package com.cn.qt.common.util.http;

import android.content.Context;

import com.cn.qt.aq.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class DataConstructor implements IDataConstructor {
    private Context context;
    private boolean isLoading=true;


    public DataConstructor(Context context) {
        this.context = context;
    }

    public void isLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void start(int requestURI) {
        if (isLoading) {
        }
    }

    @Override
    public void success(int requestURI, JSONObject json, AjaxStatus status) {
        try {
            // getInt throws when code is missing or not numeric; the exception is only printed, so
            // neither fail nor dataSuccess runs.
            int code = json.getInt("code");
            // Code 0 counts as failure, with the reply's desc as message; any other code, such as
            // 2, goes to dataSuccess.
            if (code == 0) {
                fail(requestURI, json, json.optString("desc"));
            } else {
                dataSuccess(requestURI, json, status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void end(int requestURI) {

    }

    @Override
    public void dataSuccess(int requestURI, JSONObject data, AjaxStatus status) {
    }

    @Override
    public void fail(int requestURI, JSONObject data, String desc) {
    }
}
