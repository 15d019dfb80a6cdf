/*
 * Lets the user withdraw commission to a bound bank card: it loads the first bound card, learns
 * the withdrawable balance, requests an SMS code, then asks for the pay password and submits. The
 * balance comes from the cached user object when Constants.role is 1, otherwise from the profit
 * request. HttpTool requests come back through listener, which switches to the UI thread and
 * routes by id into analysis; the profit request goes through qtHttpClient and dataConstructor.
 * bankCardId, bankObj and balance are shared state set by the reply handlers and checked before a
 * submit, and a Timer then locks the code button for 60 seconds.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.MyProfit;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.DescriptionTool;
import com.cn.ralronor.yzxds.ui.four.two.act.PayPwdAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.url.tool.ResultListener;
import com.cn.ralronor.yzxds.utils.Constants;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.cn.ralronor.yzxds.widget.PayPwdPopupWindow;
import com.cn.ralronor.yzxds.widget.TipView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:申请提现
 *
 */
public class ApplyWithDrawalAct extends QTBaseActivity implements View.OnClickListener {
    /**
     * Request ids: 0 tags the SMS code request to accountCode and 1 tags the withdrawal submit to
     * accountExtractSave; ids 2 (profit) and 3 (bank page) are written as literals at their call
     * sites.
     */
    private static final int HTTP_EXTRACTSAVE = 0;
    private static final int HTTP_BANKCARDPAGE = 1;
    /**
     * Request code for BankCardAct; onActivityResult only reacts to this code when the result is
     * RESULT_OK.
     */
    private final int BANK_CODE = 1;
    /**
     * -1 means no card is selected; showPayPwd refuses to submit while it holds -1, and
     * showNullBank resets it to that.
     */
    private long bankCardId = -1;// 银行卡Id
    /**
     * True only until the first onRestart: while true, an empty bank-card reply opens the card
     * screen; afterwards it clears the shown card instead.
     */
    private boolean isFirst = true;
    private EditText etPrice;
    /**
     * Stays 0 until showData or setMyProfit sets it, so until then every amount fails a check: 150
     * is above 0, and 0 or less is below 100.
     */
    private double balance;
    /**
     * Non-null means a card is selected; this stops a later bank-page reply from replacing it and
     * lets onActivityResult keep it when no card data comes back.
     */
    private JSONObject bankObj;

    /**
     * HttpTool 请求回调,结果切换到主线程处理
     */
    ResultListener listener = new ResultListener() {
        // Called with true when a request starts and false when it ends; it toggles the loading
        // indicator on the UI thread.
        @Override
        public void state(int id, final boolean isStartOrEnd) {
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

        // Any transport failure shows the same server-error toast, whatever the request id.
        @Override
        public void fail(int id, Call call, Exception e) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        // Every reply that arrives goes to analysis on the UI thread, which decides from its code
        // field whether it succeeded.
        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.a_apply_withdrawal_1;
    }

    @Override
    public void initView() {
        // onRightClick below opens the bank-card screen so a different card can be chosen.
        setTitle("申请提现", "更换绑定", true);
        aq.id(R.id.btnEnter).clicked(this);
        aq.id(R.id.btnCode).clicked(this);
        viewTop = aq.id(R.id.viewTop).getView();
        etPrice = (EditText) aq.id(R.id.etPrice).getView();
        // getCode needs this number; if it is empty there, the screen closes.
        mobile = UserData.getInstance().getMobile();
        isFirst = true;
        // Because isFirst is true here, a reply with no card sends the user straight to the
        // bank-card screen.
        LoadBank();
        // Only one source sets the balance: with role 1 it comes from the cached user's
        // commission, and HttpMyProfit skips its request for that role.
        if (Constants.role==1){
            showData();
        }
    }

    private void showData() {
        JSONObject user = UserData.getInstance().getUserObj();
        if (user!=null){
            balance = user.optDouble("commission");
            etPrice.setHint("当前最多可提现¥:"+balance);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as the bank-card one, loads the card when none is
        // shown, without opening the selection again if it is empty.
        isFirst = false;
        LoadBank();
    }

    @Override
    public void onRightClick(View view) {
        ToBank();
    }

    @Override
    public void doBusiness(Context mContext) {
        HttpMyProfit();
    }

    /***
     * 当前界面控件点击方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCode:// 获取验证码
                getCode();
                break;
            case R.id.btnEnter:// 立即提现
                showPayPwd();
                break;
        }
    }

    private PayPwdPopupWindow payPwd;
    String mobile;
    View viewTop;

    /**
     * Submit flow: a card must be selected, then getParams must pass, then either a prompt to set
     * a pay password or the password popup whose result goes to save. params is built before the
     * popup opens, so edits to the amount or code made while it is open are not sent.
     */
    private void showPayPwd() {
        String code = getStr(R.id.etCode);
        if (bankCardId == -1) {
            showToast("请先选择提现到的银行卡");
            return;
        }
        final Map<String, String> params = getParams(bankCardId);
        if (params == null) {
            return;
        }
        // Without a pay password the tip view leads to PayPwdAct with type 1, and nothing is
        // submitted on this path.
        if (!UserData.getInstance().getPayPwd()) {
            TipView tipView = new TipView();
            tipView.setData("支付密码未设置,请先去设置支付密码");
            tipView.setListener(new TipView.ResultListener() {

                @Override
                public void onResultListener(View data) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    BaseStartActivity(PayPwdAct.class, bundle);
                }
            });
            tipView.show(act);
        } else {
            if (StringUtils.isEmpty(code)) {
                showToast("验证码不能为空");
                return;
            }
            // A new popup is created on each press and anchored to viewTop.
            payPwd = new PayPwdPopupWindow();
            payPwd.show(act, viewTop);
            payPwd.setResultListener(new PayPwdPopupWindow.ResultListener() {

                @Override
                public void onSelectListener(View v, int state) {
                }

                @Override
                public void onResult(String pwd) {
                    // 输入账户密码之后,保存提现的信息
                    save(params, pwd);
                }
            });
        }
    }

    /***
     * 获取验证码的方法
     */
    private void getCode() {
        // Without a mobile the code cannot be requested, so the screen closes.
        if (StringUtils.isEmpty(mobile)) {
            showToast("获取账号手机号异常");
            finish();
            return;
        }
        String money = getStr(R.id.etPrice);
        if (TextUtils.isEmpty(money)) {
            showToast("提现的金额不能为空");
        } else {
            // The amount must be at least 100 and not above balance; with a balance of 250, 99 and
            // 251 are rejected while 100 to 250 pass. The same rule is checked again in getParams.
            // Text that is no number, such as "." alone, counts as below 100.
            double mon;
            try {
                mon = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                mon = 0;
            }
            if (mon > balance) {
                showToast("提现的金额不能比拥有的金额大");
            } else if (mon < 100) {
                showToast("金额要>=100才能提现");
            } else {
                // Only the mobile, passed through DescriptionTool, is sent; the reply is handled
                // under id 0 in analysis, which starts the countdown on success.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", DescriptionTool.getInstance().getCodeAndMobile(mobile));
                HttpTool.getInstance(act).HttpLoad(HTTP_EXTRACTSAVE, CloubApi.accountCode, params, listener);
            }
        }
    }

    /***
     * http1 提现(final Map<String, String> params, String password)
     */
    private void save(final Map<String, String> params, String payPwd) {
        // An empty password stops with a toast; otherwise it is added to the map from getParams
        // and the withdrawal is sent under id 1, whose success in analysis returns RESULT_OK and
        // closes the screen.
        if (StringUtils.isEmpty(payPwd)) {
            showToast("支付密码异常");
            return;
        }
        params.put("payPwd", payPwd);
        HttpTool.getInstance(act).HttpLoad(HTTP_BANKCARDPAGE, CloubApi.accountExtractSave, params, listener);
    }

    /***
     * 获取参数
     *
     * @param bankId 绑定id
     **/
    private Map<String, String> getParams(long bankId) {
        // Stays null when a check fails: not logged in or no session (silently), empty amount,
        // amount outside 100 to balance, or empty code (each with a toast). Otherwise the map
        // holds sessionId, bankCardId, money and code.
        Map<String, String> params = null;
        final String sessionId = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            String money = getStr(R.id.etPrice);
            if (TextUtils.isEmpty(money)) {
                showToast("提现的金额不能为空");
            } else {
                double mon;
                try {
                    mon = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    mon = 0;
                }
                if (mon > balance) {
                    showToast("提现的金额不能比拥有的金额大");
                } else if (mon < 100) {
                    showToast("金额要>=100才能提现");
                } else {
                    String code = getStr(R.id.etCode);
                    if (StringUtils.isEmpty(code))
                        showToast("验证码不能为空");
                    else {
                        // 声明Map集合参数,传递参数
                        params = new HashMap<String, String>();
                        params.put("sessionId", sessionId);
                        params.put("bankCardId", bankId + "");
                        // The amount goes out as typed, not as the parsed number, so "150.0" is
                        // sent as "150.0".
                        params.put("money", money);
                        params.put("code", code);
                    }
                }
            }
        }
        return params;
    }

    /**
     * http2 查询利润
     */
    IDataConstructor dataConstructor = new IDataConstructor() {
        // HttpMyProfit posts under id 2; that case parses data into MyProfit and hands it to
        // setMyProfit.
        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");
            switch (ajaxId) {
                case HTTP_EXTRACTSAVE:
                    if (code == 1) {
                        showToast(desc);
                        finish();
                    } else {
                        showToast("验证码不正确");
                    }
                    break;
                case HTTP_BANKCARDPAGE:
                    if (code == 1) {
                        BankCard(data);
                    }
                    break;
                case 2://查询利润
                    if (code == 1) {
                        JSONObject profitObj = data.optJSONObject("data");
                        try {
                            // A missing data object makes profitObj.toString() throw, which is
                            // caught here, leaving balance unchanged.
                            MyProfit myProfit = new Gson().fromJson(profitObj.toString(), MyProfit.class);
                            setMyProfit(myProfit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }
    };

    /**
     * 查询利润
     */
    private void HttpMyProfit() {
        // Role 1 already has its balance from showData, so no request is made.
        if (Constants.role == 1)
            return;
        String sess = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sess)) {
            Map<String, Object> params = new HashMap<>();
            params.put("sessionId", sess);
            qtHttpClient.ajaxPost(2, CloubApi.accountRecordMyProfit, params, dataConstructor);
        }
    }

    /***
     * http3 查询绑定的银行卡
     */
    private void LoadBank() {
        // Page 1 with page size 1 means at most the first bound card comes back; the reply is
        // handled under id 3 in analysis.
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserData.getInstance().getSessionId());
        params.put("pageNumber", "1");
        params.put("pageSize", "1");
        HttpTool.getInstance(act).HttpLoad(3, CloubApi.bankCardPage, params, listener);
    }

    /***
     * 将Object解析为JsonObject对象
     *
     * @param id     请求线程的Id
     * @param obj    请求数据的返回值
     **/
    private void analysis(int id, JSONObject obj) {
        // Code 2 goes to toLogin(true) for every request id before the switch; the cases below
        // treat code 1 as success.
        int code = obj.optInt("code");
        final String desc = obj.optString("desc");
        if (code == 2) {// 判断如果用户账户异常,进行提示
            toLogin(true);
            return;
        }
        switch (id) {
            case HTTP_EXTRACTSAVE:// 解析获取验证码
                if (code == 1) {
                    showToast("获取验证码成功");
                    Countdown();
                } else {
                    showToast("获取验证码失败");
                }
                break;
            case HTTP_BANKCARDPAGE:// 解析验证码申请提现
                // The withdrawal reply's desc is shown whatever the code; only code 1 returns
                // RESULT_OK and closes.
                showToast(desc);
                if (code == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Id 3 is the bank-card page request from LoadBank. A card already shown (such as one
            // just picked on the bank-card screen) is kept.
            case 3:// 解析提现账户查询数据
                if (code == 1 && bankObj == null) {
                    BankCard(obj);
                }
                break;
        }
    }

    /**
     * 获取验证码倒计时
     */
    private int time = 0;
    private Timer timer;

    /**
     * Timing: the first tick runs at once and turns 60 into 59, shown as "59s"; at the tick 59
     * seconds in, time reaches 0; the tick at 60 seconds posts UIRun(1), which stops the timer and
     * re-enables the button.
     */
    private void Countdown() {
        time = 60;// 60秒
        timer = new Timer();
        timer.schedule(new TimeRunnable(), 0, 1 * 1000);
    }

    /**
     * 计时操作
     */
    public class TimeRunnable extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread and only changes time; every view change is posted to the
            // UI thread.
            if (time >= 1) {
                --time;
                act.runOnUiThread(new UIRun(0)); // 修改执行布局的操作
            } else {
                act.runOnUiThread(new UIRun(1)); // 修改执行布局的操作
            }
        }
    }

    /**
     * 布局调度类
     */
    class UIRun implements Runnable {
        int type;

        private UIRun(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            switch (type) {
                case 0:// 刷新验证码的文字显示
                    aq.id(R.id.btnCode).text(time + "s后获取验证码");
                    aq.id(R.id.btnCode).enabled(false);// 禁用按钮
                    break;
                case 1:// 更新布局,button显示成获取验证码
                    // Cancelling stops further ticks, and time stays at 0 until the next
                    // Countdown.
                    timer.cancel();
                    aq.id(R.id.btnCode).text("获取验证码");
                    aq.id(R.id.btnCode).enabled(true);
                    break;
            }
        }

    }

    /**
     * Shows the first entry of data.list when the list is non-empty; with no data or an empty list
     * it opens the bank-card screen while isFirst is true, otherwise it clears the shown card. A
     * null first entry changes nothing.
     */
    protected void BankCard(JSONObject data) {
        JSONObject dt = data.optJSONObject("data");
        if (dt == null) {
            if (isFirst)
                ToBank();
            else
                showNullBank();
        } else {
            JSONArray ja = dt.optJSONArray("list");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject obj = ja.optJSONObject(i);
                    if (i == 0 && obj != null)
                        showBank(obj);
                }
            } else {
                if (isFirst)
                    ToBank();
                else
                    showNullBank();
            }
        }
    }

    /***
     * 跳转到银行卡设置界面
     */
    private void ToBank() {
        // type 1 is passed to BankCardAct, and its result comes back to onActivityResult under
        // BANK_CODE.
        Bundle data = new Bundle();
        data.putInt("type", 1);
        BaseStartActivity(BankCardAct.class, data, BANK_CODE);
    }

    private void showBank(JSONObject bankObj) {
        this.bankObj = bankObj;
        // The id is read with optInt and widened into the long field; a missing id gives 0, not
        // -1.
        bankCardId = bankObj.optInt("id");
        aq.id(R.id.tvPersonalName).text(bankObj.optString("name"));
        aq.id(R.id.tvBankCardNum).text(bankObj.optString("number"));
        JSONObject bank = bankObj.optJSONObject("bank");
        String branch = bankObj.optString("branch");
        // The bank line is set only when a bank object exists, e.g. bank "X" with branch "Y" shows
        // "X(Y)"; otherwise the previous text stays.
        if (bank != null)
            aq.id(R.id.tvBank).text(bank.optString("name") + "(" + branch + ")");
    }

    private void showNullBank() {
        // With bankCardId back at -1, showPayPwd refuses to submit until another card is shown.
        bankObj = null;
        bankCardId = -1;
        aq.id(R.id.tvPersonalName).text("");
        aq.id(R.id.tvBankCardNum).text("");
        aq.id(R.id.tvBank).text("");
    }

    /***
     * 获取上个界面的返回值
     *
     * @param requestCode 请求Code
     * @param resultCode  返回结果
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BANK_CODE:
                    if (data == null && bankObj == null) {
                        showToast("请先到个人中心添加银行卡");
                        finish();
                        return;
                    }
                    // Without an intent (or below, without card data) the shown card stays.
                    if (data == null)
                        break;
                    // A missing type extra reads as 0 and closes the screen, just like an explicit
                    // 0.
                    int type = data.getIntExtra("type", 0);
                    if (type == 0) {
                        finish();
                        return;
                    }
                    String str = data.getStringExtra("data");
                    // With no card shown and no card data the screen closes; with a card shown,
                    // the empty data is skipped by the next check.
                    if (StringUtils.isEmpty(str) && bankObj == null) {
                        showToast("选择的银行卡数据异常");
                        finish();
                    }
                    if (StringUtils.isEmpty(str))
                        break;
                    // Malformed JSON throws before bankObj is assigned, so the earlier card, if
                    // any, stays shown.
                    try {
                        bankObj = new JSONObject(str);
                        showBank(bankObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * 设置利润的真实金额
     *
     * @param myProfit
     */
    private void setMyProfit(MyProfit myProfit) {
        // Sets the balance for roles other than 1; the hint prints the double with a decimal, so
        // 250 appears as "250.0".
        balance = myProfit.getCommission();
        etPrice.setHint("当前最多可提现¥:" + balance);
    }
}
