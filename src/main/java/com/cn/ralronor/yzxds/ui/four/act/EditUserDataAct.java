/*
 * Screen for editing one user field, chosen by the "Type" extra: NickName (the default),
 * EditMobile or EditName. initParms stores the type, and initView sets the title, label, hint and
 * rule text to match it. The title bar's right button reaches onRightClick, and only for
 * EditMobile does it validate the typed number and post it with the session id to
 * CloubApi.userUpdate. Every reply's desc is toasted; when code is 1, the number and the
 * DescriptionTool area code go back to the caller as RESULT_OK and the screen closes.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.tool.DescriptionTool;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditUserDataAct extends QTBaseActivity implements View.OnClickListener {
    private TextView msgTxt;
    private TextView tvTip;
    private EditText edit_message;

    /**
     * Selects which field the screen edits. It stays "NickName" unless a non-empty "Type" extra
     * arrives, because initParms only overwrites it with a non-empty value.
     */
    private String type = "NickName";

    /**
     * Request id passed to ajaxPost and matched in success to pick out this update's reply.
     */
    private final static int HTTP_USERUPDATE = 0;

    @Override
    public int bindLayout() {
        return R.layout.a_edit_user_data;
    }

    @Override
    public void initParms(Bundle parms) {
        // A missing bundle leaves the default type in place.
        if (null == parms) return;
        String typeValue = parms.getString("Type");
        if (!StringUtils.isEmpty(typeValue)) {
            type = typeValue;
        }
    }

    @Override
    public void initView() {

        msgTxt = aq.id(R.id.edit_message_msg).getTextView();
        tvTip = aq.id(R.id.tvTip).getTextView();
        edit_message = (EditText) aq.id(R.id.edit_message).getView();

        if (StringUtils.isEmpty(type)) {
            this.finish();
        } else if (type.equals("NickName")) {
            setTitle("修改昵称", "保存", true);
            msgTxt.setText("(可使用中英文、数字和下划线，字数在1-10字内)");
            tvTip.setText("昵称:");
            edit_message.setHint("请输入昵称");
        } else if (type.equals("EditMobile")) {
            setTitle("修改手机号码", "保存", true);
            msgTxt.setText("(仅支持中国大陆的手机号码)");
            tvTip.setText("手机号码:");
            edit_message.setHint("请输入手机号码");
        } else if (type.equals("EditName")) {
            setTitle("修改姓名", "保存", true);
            msgTxt.setText("(可使用中英文、数字和下划线，字数在1-10字内)");
            tvTip.setText("姓名:");
            edit_message.setHint("请输入姓名");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

        // super runs first. Only EditMobile then sends a request; the NickName and EditName
        // branches do nothing here.
        if (TextUtils.isEmpty(type)) return;
        if (type.equals("NickName")) {
        } else if (type.equals("EditMobile")) {
            HttpUpdate();
        } else if (type.equals("EditName")) {
        }
    }

    /**
     * Callbacks for this screen's requests. start and end bracket each request with the loading
     * indicator, and success reads code and desc from the reply.
     */
    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            int code = data.optInt("code");
            String desc = data.optString("desc");

            // desc is toasted for every reply, whether or not code is 1, so a rejected update
            // still shows the server's message.
            showToast(desc);

            switch (ajaxId) {
                case HTTP_USERUPDATE:
                    // code 1 means accepted. "MOBILE" is read from the field again at this point,
                    // and areaCode is the same DescriptionTool value used in validation, so the
                    // two stay paired.
                    if (code == 1) {

                        Intent intent = new Intent();
                        intent.putExtra("MOBILE", getStr(R.id.edit_message));
                        intent.putExtra("areaCode", DescriptionTool.getInstance().getCodeNoAdd());
                        // The result must be set before finish so the caller receives these
                        // extras.
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    }
                    break;
            }
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {
        }

        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            // This callback passes control to toLogin(false) for any request id.
            toLogin(false);
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }
    };

    //修改手机号码
    private void HttpUpdate() {
        // Checks run in order: empty, then format, then login. Input errors are reported with a
        // toast, while a missing login or empty session id returns without a message or request.
        String mobile = getStr(R.id.edit_message);
        if (StringUtils.isEmpty(mobile)) {
            showToast("手机号码不能为空");
            return;
        }

        // The number is validated against the current area code, e.g. a number that fits one
        // region's format can be rejected under another code.
        if (!StringUtils.isMobile(DescriptionTool.getInstance().getCodeNoAdd(), mobile)) {
            showToast("手机号码格式不正确");
            return;
        }

        String sessionId = UserData.getInstance().getSessionId();
        if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
            return;

        // The request carries only the session id and the new phone number.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionId", sessionId);
        params.put("phone", mobile);
        qtHttpClient.ajaxPost(HTTP_USERUPDATE, CloubApi.userUpdate, params, dataConstructor);
    }
}
