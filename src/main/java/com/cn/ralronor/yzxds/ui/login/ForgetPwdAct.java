/*
 * Runs the password-recovery screen: the user enters a phone number, a verification code and a new
 * password, picks a role in a dialog and can pick an area code in DescriptionAct. The get-code
 * button checks the number and posts it to the code endpoint, and a reply with code 1 starts a
 * 60-second Timer countdown whose ticks are posted to the UI thread to relabel and disable the
 * button. The submit button checks every field and posts to the find endpoint, closing the screen
 * on code 1. Request ids route replies inside the shared listener, and role, time and timer are
 * shared by the click handlers and the callbacks.
 */
package com.cn.ralronor.yzxds.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataCallback;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.tool.DescriptionTool;
import com.cn.ralronor.yzxds.ui.common.two.DescriptionAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.dialog.SelectRoleView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 说明：忘记密码
 */

public class ForgetPwdAct extends QTBaseActivity implements View.OnClickListener,IDataCallback{

    /**
     * Request ids handed to HttpTool and echoed back to the listener's success, where they pick
     * the branch that handles the reply.
     */
    private static final int GET_CODE=0;
    private static final int HTTP_FIND=1;

    /**
     * Created anew by each Countdown call and cancelled by UIRun type 1 once the countdown reaches
     * zero.
     */
    private Timer timer;
    /**
     * -1 means no role chosen yet, and HttpFind refuses to submit while it stays -1; 1 is shown as
     * 顾问 and any other chosen value as 大师.
     */
    private int role=-1;

    @Override
    public int bindLayout() {
        return R.layout.a_forget_pwd;
    }

    @Override
    public void initView() {
        setTitle("找回密码","",true);
        aq.id(R.id.register_btn_get_code).clicked(this);
        aq.id(R.id.register_btn_post).clicked(this);
        aq.id(R.id.tvRole).clicked(this);
        initDescription();
    }

    private void initDescription(){
        // Shows the area code currently held by DescriptionTool, or an empty label if it has none.
        aq.id(R.id.tvDescription).text(getStr(DescriptionTool.getInstance().getCode(),""));
        aq.id(R.id.llDescription).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                // The picker's reply comes back in onActivityResult under request code
                // DescriptionAct.CODE.
                BaseStartActivity(DescriptionAct.class,data,DescriptionAct.CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a reply without a non-empty "data" string, keeps the previous area
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DescriptionAct.CODE: {
                    if (data != null) {
                        String str = data.getStringExtra("data");
                        if (!StringUtils.isEmpty(str)) {
                            // The returned string goes to DescriptionTool first, so the getCode
                            // read on the next line already reflects the new choice.
                            DescriptionTool.getInstance().getDescriptionStr(str);
                            aq.id(R.id.tvDescription).text(DescriptionTool.getInstance().getCode());
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_btn_get_code:{
                HttpCode();
                break;
            }
            case R.id.tvRole:{
                SelectRole();
                break;
            }
            case R.id.register_btn_post:{
                HttpFind();
                break;
            }
        }
    }

    private void SelectRole(){
        SelectRoleView roleView=new SelectRoleView();
        // Opens the dialog with the current choice preselected (-1 when none has been made).
        roleView.setRole(role);
        roleView.show(act);
        roleView.setResultListener(new SelectRoleView.ResultListener() {
            @Override
            public void onSelectListener(View v,int role_) {
                role=role_;
                String roleStr="我是大师";
                if(role==1){
                    roleStr="我是顾问";
                }
                aq.id(R.id.tvRole).text(roleStr);
            }
        });
    }

    private void HttpFind(){
        String mobile=getStr(R.id.register_edit_phone);
        String code=getStr(R.id.register_edit_code);
        String pwd=getStr(R.id.register_edit_pwd);
        // Checks run in a fixed order and only the first failure is toasted; the password must be
        // 6 to 16 characters inclusive, so 5 is rejected and 16 accepted.
        if(StringUtils.isEmpty(mobile)){
            showToast("手机号码不能为空");
        }else if(!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(),mobile)){
            showToast("手机号码格式不正确");
        }else if(StringUtils.isEmpty(pwd)){
            showToast("密码不能为空");
        }else if(pwd.length()<6||pwd.length()>16){
            showToast("密码长度在6~16位之间");
        }else if(StringUtils.isEmpty(code)){
            showToast("验证码不能为空");
        }else if(role==-1){
            showToast("请先选择角色");
        }else{
            showLoading();
            Map<String,String> params=new HashMap<>();
            params.put("mobile", DescriptionTool.getInstance().getCodeAndMobile(mobile));
            params.put("password",pwd);
            params.put("code",code);
            params.put("role",role+"");
            // The reply reaches listener.success with id HTTP_FIND.
            HttpTool.getInstance(act).HttpLoad(HTTP_FIND, CloubApi.accountFind,params,listener);
        }
    }

    private void HttpCode(){
        String mobile=getStr(R.id.register_edit_phone);
        if(StringUtils.isEmpty(mobile)){
            showToast("手机号码不能为空");
        }else if(!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(),mobile)){
            showToast("手机号码格式不正确");
        }else{
            Map<String, String> params=new HashMap<>();
            params.put("mobile",DescriptionTool.getInstance().getCodeAndMobile(mobile));
            // No loading is shown here; the listener's state callback shows and hides it around
            // the request.
            HttpTool.getInstance(act).HttpLoad(GET_CODE, CloubApi.accountCode,params,listener);
        }
    }


    /**
     * With a zero delay the first tick runs at once and drops time to 59, so the button reads 59s
     * to 0s over 60 ticks, and the 61st tick (time 0) restores the button and cancels the timer.
     */
    private void Countdown(){
        time=60;
        timer=new Timer();
        timer.schedule(new TimeRunnable(), 0, 1000);
    }

    /**
     * IDataCallback reply: null data gives a generic toast, and a reply for the find URL is
     * toasted and closes the screen when code is 1.
     */
    @Override
    public void cookieCb(String url, JSONObject data, AjaxStatus status) {
        hiddenLoading();
        if(data==null){
            showToast("数据异常");
        }else if(url.equals(CloubApi.accountFind)){
            int code=data.optInt("code");
            String desc=data.optString("desc");
            showToast(desc);
            if(code==1){
                finish();
            }
        }
    }

    /**
     * Receives the HttpTool replies; each callback wraps its work in runOnUiThread because it
     * changes views.
     */
    ResultListener listener=new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isStartOrEnd){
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
        public void success(int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // optInt returns 0 when "code" is absent, so a reply without it counts as a
                    // failure.
                    int code=obj.optInt("code");
                    String desc=obj.optString("desc");
                    // The server's desc is always toasted first; GET_CODE then adds a fixed
                    // success or failure toast, while HTTP_FIND toasts desc a second time.
                    showToast(desc);
                    switch (id){
                        case GET_CODE:{
                            if(code==1){
                                showToast("获取验证码成功");
                                Countdown();
                            }else{
                                showToast("获取验证码失败");
                            }
                            break;
                        }
                        case HTTP_FIND:{
                            showToast(desc);
                            if (code==1){
                                finish();
                            }
                            break;
                        }
                    }
                }
            });
        }
    };


    /**
     * Callback set for qtHttpClient-style requests: start and end toggle the loading view, success
     * handles only GET_CODE the same way the listener does, and dataSuccess calls toLogin(false).
     */
    IDataConstructor dataCallback=new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code=data.optInt("code");
            switch (ajaxId){
                case GET_CODE:{
                    if(code==1){
                        showToast("获取验证码成功");
                        Countdown();
                    }else{
                        showToast("获取验证码失败");
                    }
                    break;
                }

            }
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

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

    /**
     * Seconds left in the countdown; Countdown sets it and the Timer thread decrements it, while
     * UIRun reads it on the UI thread.
     */
    int time=0;

    /**
     * Type 0 shows the remaining seconds and disables the get-code button; type 1 cancels the
     * timer and restores the button's label and enabled state.
     */
    class UIRun implements Runnable{

        int type;
        private UIRun(int type){
            this.type=type;
        }

        @Override
        public void run() {
            switch (type){
                case 0:{
                    aq.id(R.id.register_btn_get_code).text(time+"s后获取验证码");
                    aq.id(R.id.register_btn_get_code).enabled(false);
                    break;
                }
                case 1:{
                    timer.cancel();
                    aq.id(R.id.register_btn_get_code).text("获取验证码");
                    aq.id(R.id.register_btn_get_code).enabled(true);
                    break;
                }
            }

        }
    }

    /**
     * Runs on the Timer's own thread, so every view change is handed to runOnUiThread.
     */
    public class TimeRunnable extends TimerTask {

        @Override
        public void run() {
            if(time>=1){
                time--;
                runOnUiThread(new UIRun(0));
            }else{
                runOnUiThread(new UIRun(1));
            }
        }
    }

}
