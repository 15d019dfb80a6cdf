/*
 * Lets the signed-in user reset the payment password with an SMS code. onResume shows the stored
 * area code and mobile, and it primes DescriptionTool with that area code, which getCode and save
 * then use to check and format the number. The code button sends request id 0 and the confirm
 * button sends request id 1. Both go through one shared ResultListener, whose callbacks move onto
 * the UI thread and pass the JSON to analysis. analysis acts on the id, and a successful code
 * request starts a 60-second Timer countdown on the code button.
 */
package com.cn.ralronor.yzxds.ui.four.two.fgm;

import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.DescriptionTool;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.DebugUtil;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**重置支付密码
 */
public class ResetPayPwdFgm extends QTBaseFragment implements View.OnClickListener {
    @Override
    public int bindLayout() {
        return R.layout.f_reset_pay_pwd;
    }

    @Override
    public void initView(View view) {
        aq.id(R.id.btnCode).clicked(this);
        aq.id(R.id.btnEnter).clicked(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the shown number and the area code held by DescriptionTool
        // follow the current UserData; area code 86 and mobile 123 display as "+86 123".
        aq.id(R.id.etMobile).text("+" + UserData.getInstance().getAreaCode() + " " + UserData.getInstance().getMobile());
        DescriptionTool.getInstance().setDescriptionObj("", UserData.getInstance().getAreaCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCode:
                getCode();
                break;
            case R.id.btnEnter:
                save();
                break;
        }
    }

    private void getCode() {
        // The number comes from UserData, not from the etMobile field, and the format check
        // depends on the area code that onResume gave DescriptionTool.
        String mobile = UserData.getInstance().getMobile();
        if (StringUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(), mobile)) {
            showToast("手机号码格式不正确");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", DescriptionTool.getInstance().getCodeAndMobile(mobile));
        // Request id 0 makes analysis treat the reply as the code request.
        HttpTool.getInstance(act).HttpLoad(0, CloubApi.accountCode, params, listener);
    }

    private void save() {
        String mobile = UserData.getInstance().getMobile();
        String code = getStr(R.id.etCode);
        String newPwd = getStr(R.id.etNewPwd);
        String newPwd1 = getStr(R.id.etNewPwd1);

        // Checks run in order and the first failure shows its toast and returns before any request
        // is sent; the new password must be exactly 6 characters long and equal its confirmation.
        if (StringUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(), mobile)) {
            showToast("手机号码格式不正确");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }

        if (StringUtils.isEmpty(newPwd)) {
            showToast("新支付密码不能为空");
            return;
        }
        if (newPwd.length() != 6) {
            showToast("支付密码必须6位");
            return;
        }
        if (!newPwd.equals(newPwd1)) {
            showToast("两次密码不一致");
            return;
        }


        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("code", code);
        params.put("newPwd", newPwd);
        String url = CloubApi.userSetPayPwd;
        // A Constants.role of 1 selects the adviser endpoint and any other value keeps the user
        // endpoint; id 1 sends the reply to the reset branch of analysis.
        if (Constants.role == 1) {
            url = CloubApi.adviserUserSetPayPwd;
        }
        HttpTool.getInstance(act).HttpLoad(1, url, params, listener);

    }


    /**
     * Shared by both requests; every callback posts to act's UI thread because the loading view,
     * toasts and analysis touch views, and the id it gets back is the one passed to HttpLoad.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            act.runOnUiThread(new Runnable() {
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

        @Override
        public void fail(int id, Call call, Exception e) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj) {
        DebugUtil.debug("hello :" + id + ", " + obj.toString());
        int code = obj.optInt("code");
        String desc = obj.optString("desc");
        // Code 2 is checked before the id switch, so either request sends the user to login and
        // skips the toasts; an id other than 0 or 1 has no effect.
        if (code == 2) {
            toLogin(true);
            return;
        }
        switch (id) {
            case 0:
                if (code == 1) {
                    showToast("获取验证码成功");
                    // Only a successful code request starts the countdown.
                    Countdown();//倒计时
                } else {
                    showToast("获取验证码失败");
                }
                break;
            case 1:
                if (code == 1) {
                    showToast("重置密码成功");
                    // Records in UserData that a payment password now exists before closing the
                    // host activity.
                    UserData.getInstance().setPayPwd(true);
                    act.finish();
                } else {
                    showToast(desc);
                }
                break;
        }
    }


    /**
     * Seconds left in the countdown, lowered on the Timer thread and shown by UIRun on the UI
     * thread.
     */
    int time = 0;
    private Timer timer;

    //60秒倒计时处理
    private void Countdown() {
        time = 60;
        timer = new Timer();
        // With delay 0 the first tick fires at once, so the button first reads 59s.
        timer.schedule(new TimeRunnable(), 0, 1000);   //开始验证码倒计时
    }

    public class TimeRunnable extends TimerTask {
        @Override
        public void run() {
            // Example: time starts at 60, ticks 1 to 60 bring it to 0 and show 59s down to 0s, and
            // tick 61 finds 0 and posts UIRun(1), which cancels the timer.
            if (time >= 1) {
                --time;
                act.runOnUiThread(new UIRun(0));
            } else
                act.runOnUiThread(new UIRun(1));
        }
    }

    /**
     * Type 0 shows the remaining seconds and keeps the button disabled; type 1 stops the Timer and
     * enables the button again with its normal text.
     */
    class UIRun implements Runnable {
        int type;

        private UIRun(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            switch (type) {
                case 0:
                    aq.id(R.id.btnCode).text(time + "s后获取验证码");
                    aq.id(R.id.btnCode).enabled(false);
                    break;
                case 1:
                    timer.cancel();
                    aq.id(R.id.btnCode).text("获取验证码");
                    aq.id(R.id.btnCode).enabled(true);
            }
        }
    }


}
