/*
 * Runs a registration screen with two tabs that switch between a mobile panel and an ID-card
 * panel. The get-code button checks the phone number and sends a code request through HttpTool,
 * with listener as the callback. On a reply with code 1, Countdown starts a Timer that ticks once
 * a second and hands each tick to UIRun on the UI thread to relabel and disable the button. The
 * shared time and timer fields link Countdown, TimeRunnable and UIRun. The register button checks
 * the phone and code fields and shows a toast for the first one that fails.
 */
package com.cn.ralronor.yzxds.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.tool.DescriptionTool;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Request id passed to HttpLoad and matched again in the callbacks' success switch, so the two
     * must stay equal.
     */
    private static final int GET_CODE = 0;
    /**
     * Replaced by a new Timer on each Countdown call and cancelled by UIRun type 1 when the
     * countdown ends.
     */
    private Timer timer;

    /**
     * Each callback wraps its work in runOnUiThread, so the loading view and toasts are touched on
     * the main thread whichever thread HttpTool calls back on.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A true flag marks the start of a request and shows the loading view; false
                    // marks the end and hides it.
                    if (isStartOrEnd) {
                        showLoading();
                    }else{
                        hiddenLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // optInt gives 0 when "code" is absent, so such a reply counts as a failure
                    // below.
                    int code = obj.optInt("code");
                    String desc = obj.optString("desc");
                    // The server's desc is shown for every reply, before any result toast for
                    // GET_CODE.
                    showToast(desc);
                    // Only GET_CODE is handled; replies for any other id show just the desc toast.
                    switch (id){
                        case GET_CODE:
                            if(code==1){
                                showToast("获取验证码成功");
                                Countdown();
                            }else{
                                showToast("获取验证码失败");
                            }

                            break;
                    }
                }
            });
        }
    };

    /**
     * Callback in IDataConstructor form: a GET_CODE reply with code 1 starts the countdown, and
     * dataSuccess calls toLogin(false).
     */
    IDataConstructor dataCallback = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            switch (ajaxId){
                case GET_CODE:
                    if(code==1){
                        showToast("获取验证码成功");
                        Countdown();
                    }else{
                        showToast("获取验证码失败");
                    }

                    break;
            }
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String url) {

        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };

    @Override
    public int bindLayout() {
        return  R.layout.register_activity;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        setTitle("注册申请", "", true);

        // tvMobile and tvIdCard act as tabs, and onClick swaps the panel and the highlight colour
        // between them.
        aq.id(R.id.tvMobile).clicked(this);
        aq.id(R.id.tvIdCard).clicked(this);

        aq.id(R.id.register_btn_get_code).clicked(this);
        aq.id(R.id.register_btn_post).clicked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvMobile:
                // Only one of ll_reg1 and ll_reg2 is visible at a time, and the chosen tab gets
                // colorB86811 while the other goes back to black.
                aq.id(R.id.ll_reg1).visible();
                aq.id(R.id.ll_reg2).gone();

                aq.id(R.id.tvMobile).textColor(getResources().getColor(R.color.colorB86811));
                aq.id(R.id.tvIdCard).textColor(getResources().getColor(R.color.black));
                break;
            case R.id.tvIdCard:
                aq.id(R.id.ll_reg2).visible();
                aq.id(R.id.ll_reg1).gone();

                aq.id(R.id.tvIdCard).textColor(getResources().getColor(R.color.colorB86811));
                aq.id(R.id.tvMobile).textColor(getResources().getColor(R.color.black));
                break;
            case R.id.register_btn_get_code:
                    HttpCode();
                break;

            case R.id.register_btn_post:
                    HttpRegister();
                break;
        }
    }

    /**
     * The empty check runs first, so isMobile only ever sees a non-empty number, checked against
     * DescriptionTool's getCodeNoAdd() value.
     */
    private void HttpCode() {
        String mobile = getStr(R.id.register_edit_phone);
        if (StringUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(),mobile)) {
            showToast("手机号码格式不正确");
            return;
        }
        {
            Map<String, String> params = new HashMap<>();
            params.put("mobile",mobile);

            // The reply comes back to listener.success with id GET_CODE, which starts the
            // countdown when code is 1.
            HttpTool.getInstance(act).HttpLoad(GET_CODE, CloubApi.accountCode,params,listener);
        }
    }

    /**
     * The mobile comes from the edit field, as in HttpCode.
     */
    private void HttpRegister() {
        String mobile = getStr(R.id.register_edit_phone);
        String code = getStr(R.id.register_edit_code);

        if (StringUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(),mobile)) {
            showToast("手机号码格式不正确");
            return;
        }
        // The code field is checked only after the phone number passes both checks.
        if (StringUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
    }

    /**
     * The task is scheduled with delay 0 and a period of 1000 ms, so the first tick runs at once:
     * time goes from 60 to 59 and the button reads "59s…" and is disabled, which blocks further
     * taps during the countdown.
     */
    private void Countdown(){
        time = 60;
        timer = new Timer();
        timer.schedule(new TimeRunnable(), 0, 1000);

    }

    /**
     * Written by Countdown, decremented on the timer thread by TimeRunnable, and read by UIRun on
     * the UI thread for the label.
     */
    int time = 0;
    public class TimeRunnable extends TimerTask{

        @Override
        public void run() {
            // Starting from 60, the 60th tick (about 59 s in) brings time to 0 and shows "0s…".
            // The next tick sees 0 and posts the end state.
            if(time >= 1){
                time--;
                runOnUiThread(new UIRun(0));
            }else{
                runOnUiThread(new UIRun(1));
            }
        }
    }

    //0：倒计时  1：结束
    class UIRun implements Runnable{

        /**
         * Chosen when the task is posted: TimeRunnable passes 0 for a tick and 1 once time has run
         * out.
         */
        int type;
        private UIRun(int type){
            this.type = type;
        }

        @Override
        public void run() {
            switch (type){
                case 0:
                    aq.id(R.id.register_btn_get_code).text(time+"s后获取验证码");
                    aq.id(R.id.register_btn_get_code).enabled(false);
                    break;
                case 1:
                    // Without cancel the timer would keep firing and post UIRun(1) every second.
                    timer.cancel();
                    aq.id(R.id.register_btn_get_code).text("获取验证码");
                    aq.id(R.id.register_btn_get_code).enabled(true);
                    break;
            }
        }
    }
}
