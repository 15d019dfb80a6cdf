/*
 * Runs the launch screen. It reads a saved first-open flag: when the flag is false it opens
 * WelcomeAct and finishes; otherwise it waits 3 seconds and moves to LoginAct. doBusiness requests
 * the home page with id MASTER_PAGE, and on a reply with code 1 the image named in the reply is
 * loaded into imageView. onPause saves the flag as true.
 */
package com.cn.ralronor.yzxds.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.qt.common.util.tool.AppMgr;
import com.cn.qt.common.util.tool.Logger;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.utils.SharedAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */

public class SplashAct extends QTBaseActivity {

    /**
     * Request id for the home-page call, passed to ajaxGet and matched in dataConstructor.success.
     */
    private final static int MASTER_PAGE = 0;
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tintManager comes from the base class and is checked for null before the status bar
        // colour is set.
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(R.color.transparent);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.a_splash;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.imageView);
        // The flag is written true in onPause and by WelcomeAct when its first open ends, so a run
        // that has done neither sees false and goes to WelcomeAct.
        boolean isFirstOpen = SharedAccount.getInstance(this).getIsFirst();
        if (!isFirstOpen) {
            Intent intent = new Intent(this, WelcomeAct.class);
            startActivity(intent);
            finish();
        } else {
            // The Handler is created on the UI thread, so enterHomeActivity runs there after 3000
            // ms, which gives the home-page image time to load.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterHomeActivity();
                }
            }, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including the one caused by leaving for WelcomeAct or
        // LoginAct, so later launches take the timed LoginAct path.
        SharedAccount.getInstance(this).save(true);
    }

    // 跳到登录界面
    private void enterHomeActivity() {
        // Any LoginAct is finished through AppMgr before a fresh one starts, and the splash then
        // finishes itself, so Back from the login screen does not come back here.
        AppMgr.getInstance().finishActivity(LoginAct.class);
        Intent intent = new Intent(this, LoginAct.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void doBusiness(Context mContext) {
        HttpMasterPage();
    }

    IDataConstructor dataConstructor = new IDataConstructor() {

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject json, AjaxStatus status) {
            int code = json.optInt("code");
            // The desc value is read but not used.
            json.optString("desc");
            switch (ajaxId) {
                case MASTER_PAGE:
                    if (code == 1) {
                        JSONObject mpObj = json.optJSONObject("data");
                        try {
                            // getString throws JSONException when "image" or "name" is missing;
                            // the catch below logs it and imageView keeps whatever it showed
                            // before.
                            String image = mpObj.getString("image");
                            String name = mpObj.getString("name");
                            Logger.e("image:"+image+"  name:"+name);
                            // The URL is SERVLET_URL_IMAGE2 followed by the image value from the
                            // reply, and the success callback puts the loaded drawable into
                            // imageView.
                            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE2+image, imageView, new ImageHelper.Callback() {
                                @Override
                                public void onSuccess(GlideDrawable resource) {
                                    imageView.setImageDrawable(resource);
                                }

                                @Override
                                public void onError() {

                                }
                            },true,R.drawable.a39,R.drawable.a39);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {

        }

        @Override
        public void end(int ajaxId) {
            // Hides the loading view shown in start, whatever the result of the request.
            hiddenLoading();
        }
    };

    /**
     * Called from doBusiness; the dataConstructor above only runs if a request using MASTER_PAGE
     * is sent from here.
     */
    private void HttpMasterPage(){
        qtHttpClient.ajaxGet(MASTER_PAGE, CloubApi.homePage, dataConstructor);
    }
}
