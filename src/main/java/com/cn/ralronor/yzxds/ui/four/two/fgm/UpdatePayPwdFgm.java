/*
 * Changes the payment password for a user who knows the old one. save checks the old, new and
 * repeated passwords locally, then posts them with the session id as request id 0. The shared
 * ResultListener moves its callbacks onto the UI thread and passes the JSON to analysis. analysis
 * sends the user to login on code 2, and on code 1 it records in UserData that a payment password
 * exists and closes the activity. onResume also shows the stored mobile and primes DescriptionTool
 * with the area code, although save does not check the number.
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**修改支付密码
 */
public class UpdatePayPwdFgm extends QTBaseFragment implements View.OnClickListener{
    @Override
    public int bindLayout() {
        return R.layout.f_update_pay_pwd;
    }

    @Override
    public void initView(View view) {

        aq.id(R.id.btnEnter).clicked(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeated on every resume so the display follows UserData; area code 86 and mobile 123
        // show as "+86 123".
        aq.id(R.id.etMobile).text("+" + UserData.getInstance().getAreaCode() + " " + UserData.getInstance().getMobile());
        DescriptionTool.getInstance().setDescriptionObj("", UserData.getInstance().getAreaCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnEnter:
                save();
                break;
        }
    }

    private void save(){
        String oldPwd = getStr(R.id.etOldPwd);
        String newPwd = getStr(R.id.etNewPwd);
        String newPwd1 = getStr(R.id.etNewPwd1);

        // Checks stop at the first failure with a toast and no request; the new password must be
        // exactly 6 characters and match the repeat, while the old one only needs to be non-empty.
        if(StringUtils.isEmpty(oldPwd)){
            showToast("旧支付密码不能为空");
            return;
        }

        if(StringUtils.isEmpty(newPwd)){
            showToast("新支付密码不能为空");
            return;
        }
        if(newPwd.length() != 6){
            showToast("支付密码必须6位");
            return;
        }
        if(!newPwd.equals(newPwd1)){
            showToast("两次密码不一致");
            return;
        }

        Map<String ,String> params = new HashMap<>();
        params.put("sessionId",UserData.getInstance().getSessionId());
        params.put("oldPwd",oldPwd);
        params.put("newPwd",newPwd);
        String url = CloubApi.userUpdatePayPwd;
        // A Constants.role of 1 selects the adviser endpoint; id 0 is the only request id this
        // fragment sends.
        if (Constants.role == 1) {
            url = CloubApi.adviserUserUpdatePayPwd;
        }
        HttpTool.getInstance(act).HttpLoad(0, url,params,listener);

    }



    /**
     * Each callback posts to act's UI thread because the loading view, toasts and analysis all
     * touch views.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isStartOrEnd){
                        showLoading();
                    }else {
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
                    analysis(id,obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj){
        DebugUtil.debug("hello :" + id + ", " + obj.toString());
        int code = obj.optInt("code");
        String desc = obj.optString("desc");
        // Code 2 is checked before the id switch and goes to login; any code other than 1 or 2
        // shows the server's desc text.
        if(code == 2){
            toLogin(true);
            return;
        }
        switch (id){
            case 0:
                if(code == 1) {
                    showToast("修改密码成功");
                    UserData.getInstance().setPayPwd(true);
                    act.finish();
                }else {
                    showToast(desc);
                }
                break;
        }
    }
}
