/*
 * Changes the user's password in one of two ways, each shown as a form that the two switch labels
 * swap between. The old-password form sends the current and new passwords with the session id. The
 * SMS form first requests a code for the stored phone number, then sends the code and the new
 * password. Every request goes through one ResultListener, which picks its branch by the request
 * id on the UI thread. After a successful change it stores the new password from the shared pwd
 * field and closes the screen. A successful code request starts a 60-second countdown on the code
 * button, driven by a Timer.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.DescriptionTool;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.SharedAccount;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class EditPwdAct extends QTBaseActivity implements View.OnClickListener {

    /**
     * Request ids sent with each HttpLoad and switched on in the listener's success callback.
     */
    private static final int GET_CODE = 0x000;
    private static final int HTTP_FIND = 0x001;
    private static final int HTTP_UPDATEPWD = 0x002;

    //验证方式
    private TextView edit_password_validate;
    private TextView edit_password_mobile_validate;
    /**
     * Created fresh by each Countdown and cancelled by UIRun once the count is over.
     */
    private Timer timer;

    @Override
    public int bindLayout() {
        return R.layout.a_edit_pwd;
    }

    @Override
    public void initView() {
        setTitle("修改密码", "", true);
        edit_password_validate = (TextView) aq.id(R.id.edit_password_validate).clicked(this).getView();
        edit_password_mobile_validate = (TextView) aq.id(R.id.edit_password_mobile_validate).clicked(this).getView();
        aq.id(R.id.login_btn).clicked(this);
        aq.id(R.id.btnModifyPsw).clicked(this);
        aq.id(R.id.register_btn_get_code).clicked(this);

        // The phone number is fixed to the logged-in account and shown as "+areaCode mobile" in a
        // disabled field.
        aq.id(R.id.register_edit_phone).enabled(false).text("+" + UserData.getInstance().getAreaCode() + " " + UserData.getInstance().getMobile());
        // HttpCode and HttpFind read the country code from DescriptionTool when building the
        // mobile parameter, so it is set here first.
        DescriptionTool.getInstance().setDescriptionObj("", UserData.getInstance().getAreaCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                HttpUpdatePsw();
                break;
            // Shows the old-password form and highlights its label; the next case does the same
            // for the SMS form.
            case R.id.edit_password_validate:
                aq.id(R.id.edit_password_validate_layout).getView().setVisibility(View.VISIBLE);
                aq.id(R.id.edit_password_mobile_validate_layout).getView().setVisibility(View.GONE);
                edit_password_validate.setTextColor(getResources().getColor(R.color.colorB96914));
                edit_password_mobile_validate.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.edit_password_mobile_validate:
                aq.id(R.id.edit_password_mobile_validate_layout).getView().setVisibility(View.VISIBLE);
                aq.id(R.id.edit_password_validate_layout).getView().setVisibility(View.GONE);
                edit_password_mobile_validate.setTextColor(getResources().getColor(R.color.colorB96914));
                edit_password_validate.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.register_btn_get_code:
                HttpCode();
                break;
            case R.id.btnModifyPsw:
                HttpFind();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void HttpUpdatePsw() {
        // If the user is not logged in or the session id is empty, the click does nothing and
        // shows no message.
        String sessionId = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            String oldPwd = getStr(R.id.editPsw);
            // Kept in a field because the success callback saves it only after the server replies.
            pwd = getStr(R.id.editNewPsw);
            String pwd2 = getStr(R.id.editNewPsw2);
            if (StringUtils.isEmpty(oldPwd)) {
                showToast("原密码不能为空");
            } else if (StringUtils.isEmpty(pwd)) {
                showToast("新密码不能为空");
            } else if (!pwd.equals(pwd2)) {
                showToast("两次输入密码不一致");
            } else {
                int len = pwd.length();
                // Both bounds are inclusive: 5 characters are rejected, 6 and 16 are accepted.
                if (len >= 6 && len <= 16) {
                        showLoading();
                        Map<String, String> params = new HashMap<>();
                        params.put("sessionId", sessionId);
                        params.put("newPwd", pwd);
                        params.put("oldPwd", oldPwd);
                        HttpTool.getInstance(act).HttpLoad(HTTP_UPDATEPWD, CloubApi.userUpdatePwd, params, listener);
                } else {
                    showToast("密码长度在6~16位之间");
                }
            }
        }
    }

    /**
     * Shared by both forms; holds whichever new password was last sent, and is what gets saved on
     * success.
     */
    String pwd;

    /**
     * Checks run in this order: new password empty, the two entries differ, length outside 6..16,
     * then an empty code. Only the first failure is shown.
     */
    private void HttpFind() {
        String mobile = UserData.getInstance().getMobile();
        String code = getStr(R.id.register_edit_code);
        pwd = getStr(R.id.register_edit_pwd);
        String pwd2 = getStr(R.id.register_edit_pwd2);
        if (StringUtils.isEmpty(pwd)) {
            showToast("新密码不能为空");
        } else if (!pwd.equals(pwd2)) {
            showToast("两次输入的新密码不相同");
        } else {
            int len = pwd.length();
            if (len >= 6 && len <= 16) {
                if (StringUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                } else {
                    showLoading();
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", DescriptionTool.getInstance().getCodeAndMobile(mobile));
                    params.put("password", pwd);
                    params.put("code", code);
                    // The role constant is sent as its decimal string.
                    params.put("role", Constants.role + "");
                    HttpTool.getInstance(act).HttpLoad(HTTP_FIND, CloubApi.accountFind, params, listener);
                }
            } else {
                showToast("密码长度在6~16位之间");
            }
        }
    }


    /**
     * 获取验证码
     */
    private void HttpCode() {
        // Validates the stored number against the current country code before asking for an SMS
        // code; nothing is sent if either check fails.
        String mobile = UserData.getInstance().getMobile();
        if (StringUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
        } else if (!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(), mobile)) {
            showToast("手机号码格式不正确");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", DescriptionTool.getInstance().getCodeAndMobile(mobile));
            HttpTool.getInstance(act).HttpLoad(GET_CODE, CloubApi.accountCode, params, listener);
        }
    }

    /**
     * 倒计时
     */
    int time = 0;

    /**
     * Sets 60 seconds and ticks on a Timer thread, first at once and then every second. Tick one
     * shows 59, and tick 60 shows 0. The next tick cancels the timer and restores the button.
     */
    private void Countdown() {
        time = 60;
        timer = new Timer();
        timer.schedule(new TimeRunnable(), 0, 1000);
    }

    public class TimeRunnable extends TimerTask {
        @Override
        public void run() {
            // time is written on the Timer thread and read in UIRun on the UI thread.
            if (time >= 1) {
                time -= 1;
                runOnUiThread(new UIRun(0));
            } else {
                runOnUiThread(new UIRun(1));
            }
        }
    }

    /**
     * Type 0 shows the remaining seconds and disables the code button; type 1 stops the timer and
     * enables the button again.
     */
    class UIRun implements Runnable {
        int type;


        private UIRun(int type) {//0 设置时间。1取消倒计时
            this.type = type;
        }

        @Override
        public void run() {
            switch (type) {
                case 0:
                    aq.id(R.id.register_btn_get_code).text(time + "s后获取验证码");
                    aq.id(R.id.register_btn_get_code).enabled(false);
                    break;
                case 1:
                    timer.cancel();
                    aq.id(R.id.register_btn_get_code).text("获取验证码");
                    aq.id(R.id.register_btn_get_code).enabled(true);
                    break;
            }
        }
    }

    /**
     * Each callback posts its work through runOnUiThread, which makes it safe to touch views from
     * it.
     */
    ResultListener listener = new ResultListener() {
        /**
         * 加载状态
         */
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hiddenLoading();
                    }
                }
            });
        }

        /**
         * 异常处理
         */
        @Override
        public void fail(int id, Call call, final Exception e) {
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
                    // optInt returns 0 when "code" is missing, so a reply without it counts as a
                    // failure; optString returns "" when "desc" is missing.
                    int code = obj.optInt("code");
                    String desc = obj.optString("desc");
                    // The server's desc is shown for every reply, before any request-specific
                    // message.
                    showToast(desc);
                    switch (id) {
                        case GET_CODE:
                            // Only code 1 counts as success, and only then does the 60-second
                            // countdown start.
                            if (code == 1) {
                                showToast("获取验证码成功");
                                Countdown();
                            } else {
                                showToast("获取验证码失败");
                            }
                            break;
                        case HTTP_FIND:
                            showToast(desc);
                            if (code == 1) {
                                // The new password from pwd is stored locally before the screen
                                // closes.
                                SharedAccount.getInstance(act).savePwd(pwd);
                                finish();
                            }
                            break;
                        case HTTP_UPDATEPWD:
                            if (code == 1) {
                                showToast(desc);
                                SharedAccount.getInstance(act).savePwd(pwd);
                                finish();
                            } else {
                                // A reply whose desc contains the wrong-password text is turned
                                // into a message saying the old password is wrong; other descs are
                                // shown as they are.
                                if (desc.contains("密码错误")) {
                                    showToast("旧密码不正确");
                                } else {
                                    showToast(desc);
                                }
                            }
                            break;
                    }
                }
            });
        }
    };
}
