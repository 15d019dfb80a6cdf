/*
 * Runs the login screen: initParms restores the saved account and can log in straight away, and
 * initView wires the buttons. login checks the phone, password and chosen role before HttpLogin
 * posts them, and the reply is handled in dataConstructor. On code 1 it fills UserData and
 * Constants.role, saves the account if the remember box is ticked, opens MainAct for role 0 or
 * MainGWAct otherwise, starts the RCloud user, sends the IM login and closes. The register link
 * only shows a notice dialog, and the social-login icons open BindMobileAct.
 */
package com.cn.ralronor.yzxds.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.MainAct;
import com.cn.ralronor.yzxds.MainGWAct;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.socket.bg.IMTool;
import com.cn.ralronor.yzxds.tool.rong.RCloudTool;
import com.cn.ralronor.yzxds.tool.rong.listener.RCloudListener;
import com.cn.ralronor.yzxds.ui.four.act.BindMobileAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.SharedAccount;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.MyDialog;
import com.cn.ralronor.yzxds.widget.dialog.SelectRoleView;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginAct extends QTBaseActivity implements View.OnClickListener{

    /**
     * Ajax id passed with the login request and matched in dataConstructor.success.
     */
    private static final int HTTP_LOGIN=0;
    private int role=-1;

    private CheckBox cbRemenber;
    private SharedAccount account;
    /**
     * Read from the launch bundle; it stays 0 when no bundle is given, and only 0 permits
     * auto-login.
     */
    private int type;

    @Override
    public int bindLayout() {
        return R.layout.a_login;
    }

    @Override
    public void initParms(Bundle parms) {
        if(parms!=null){
            type=parms.getInt("type");
        }
        account= SharedAccount.getInstance(act);
        String mobile=account.getMobile();
        String pwd=account.getPassword();
        role=account.getRole();
        // Auto-login needs type 0, a stored role, a non-empty saved phone and password, and
        // isHaveAccount; it uses the role field just loaded from storage.
        if(type==0&&role!=-1){
            if(!StringUtils.isEmpty(mobile)&&!StringUtils.isEmpty(pwd)&&account.isHaveAccount()) {
                HttpLogin(mobile,pwd);
                aq.id(R.id.login_edit_phone).text(mobile);
                aq.id(R.id.login_edit_pwd).text(pwd);
                String roleStr="我是大师";
                if(role==1){
                    roleStr="我是顾问";
                }
                aq.id(R.id.tvRole).text(roleStr);
            }else{
                // Saved credentials are incomplete, so the role is cleared and the user must pick
                // one again.
                aq.id(R.id.tvRole).text("");
                role=-1;
            }
        }


        // Runs for every type: saved credentials fill the fields, and with no saved number the
        // role is reset to -1.
        if(!StringUtils.isEmpty(mobile)){
            aq.id(R.id.login_edit_phone).text(mobile);
            aq.id(R.id.login_edit_pwd).text(pwd);
        }else{
            aq.id(R.id.tvRole).text("");
            role=-1;
        }
    }

    @Override
    public void initView() {
        setTitle("登录","",true);
        cbRemenber=(CheckBox)aq.id(R.id.cbRemenber).getView();
        aq.id(R.id.login_btn_register).clicked(this);
        aq.id(R.id.login_forget_password).clicked(this);
        aq.id(R.id.btnLogin).clicked(this);
        aq.id(R.id.tvRole).clicked(this);
        aq.id(R.id.imgWeChat).clicked(this);
        aq.id(R.id.imgQQ).clicked(this);
        aq.id(R.id.imgWeiBo).clicked(this);
    }

    @Override
    public void onClick(View v) {
        // The bundle is only used by the forgot-password branch.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            case R.id.tvRole:{
                SelectRole();
                break;
            }
            case R.id.login_forget_password:{
                BaseStartActivity(ForgetPwdAct.class,bundle);
                break;
            }
            case R.id.btnLogin:{
                login();
                break;
            }

            case R.id.login_btn_register:{
                showNotice();
                break;
            }

            case R.id.imgWeChat:
            case R.id.imgQQ:
            case R.id.imgWeiBo:{
                BaseStartActivity(BindMobileAct.class);
                break;
            }
            // imgClose sits inside the notice dialog, and showNotice registers this activity as
            // its listener, so the dismissal is handled here.
            case R.id.imgClose:{
                if(builder!=null){
                    builder.dismiss1();
                }
                break;
            }

        }
    }

    /**
     * Kept as fields so the login reply can save the credentials that were submitted.
     */
    String mobile;
    String pwd;

    private void login(){
        mobile=getStr(R.id.login_edit_phone);
        pwd=getStr(R.id.login_edit_pwd);
        if(StringUtils.isEmpty(mobile)){
            showToast("手机号码不能为空");
        }else if(mobile.length()<7||mobile.length()>11){
            showToast("手机号码格式不正确");
        }else if(StringUtils.isEmpty(pwd)){
            showToast("密码不能为空");
        }else if(pwd.length()<6||pwd.length()>16){
            showToast("密码长度在6~16位之间");
        }else if(role==-1){
            showToast("请先选择角色");
        }else{
            HttpLogin(mobile,pwd);
        }
    }
    private void SelectRole(){
        SelectRoleView roleView=new SelectRoleView();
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
    private void HttpLogin(String mobile,String pwd){
        Map<String, Object> params=new HashMap<>();
        params.put("mobile",mobile);
        params.put("password",pwd);
        params.put("role",role);
        // The reply arrives in dataConstructor with id HTTP_LOGIN.
        qtHttpClient.ajaxPost(HTTP_LOGIN, CloubApi.accountLogin, params, dataConstructor);
    }

    /**
     * Held so the close icon's click can dismiss the dialog that is open.
     */
    private MyDialog.Builder builder;

    private void showNotice(){
        builder=new MyDialog.Builder(act,R.layout.d_notice);
        builder.create().show();
        View layout=builder.dialogView();
        TextView tvNotice=(TextView)layout.findViewById(R.id.tvNotice);
        tvNotice.setText("很抱歉，\n本App目前仅对企业内部员工开放");
        ImageView ImgClose=(ImageView)layout.findViewById(R.id.imgClose);
        ImgClose.setOnClickListener(this);
    }



    IDataConstructor dataConstructor=new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code=data.optInt("code");
            String desc=data.optString("desc");
            // The server's desc is toasted whatever the outcome; only code 1 goes on to the login
            // steps.
            showToast(desc);
            switch (ajaxId){
                case HTTP_LOGIN:{
                    if(code==1){
                        // The session, phone, area code, pay-password flag and the full user
                        // object are all taken from the reply's "data" object.
                        JSONObject userObj=data.optJSONObject("data");
                        UserData userData=UserData.getInstance();
                        userData.setLogin(true);
                        userData.setSessionId(userObj.optString("sessionId"));
                        UserData.getInstance().setMobile(userObj.optString("mobile"));
                        UserData.getInstance().setAreaCode(userObj.optString("areaCode"));
                        userData.setPayPwd(userObj.optBoolean("payPwd"));
                        userData.setUserObj(userObj);
                        // Stores the role chosen when the request was sent, not one read from the
                        // reply.
                        Constants.role=role;
                        if(cbRemenber.isChecked()){
                            SharedAccount.getInstance(act).save(mobile,pwd,role);
                        }
                        // Role 0 opens MainAct; any other role, such as 1, opens MainGWAct.
                        if (role==0) {
                            BaseStartActivity(MainAct.class);
                        }else {
                            BaseStartActivity(MainGWAct.class);
                        }
                        // Starts the RCloud user with the reply's id, name, head image URL and
                        // ryToken; all three callbacks are empty, so the outcome of that start
                        // changes nothing here.
                        RCloudTool.getInstance().InitUser(act, userObj.optString("id"), userObj.optString("name"), CloubApi.SERVLET_URL_IMAGE + userObj.optString("head"), userObj.optString("ryToken"), new RCloudListener() {
                            @Override
                            public void onTokenIncorrect() {

                            }

                            @Override
                            public void onSuccess(String s) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        IMTool.getInstance().sendLogin();
                        // Closes the login screen once the next screen has been started.
                        finish();
                    }

                    break;
                }
            }

        }

        // Does nothing for a failed request.
        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            // Calls toLogin(false) for this outcome.
            toLogin(false);
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };



}
