/*
 * Shows the user's VIP certification state and avatar. The level from the start bundle picks the
 * status text and whether the apply button, which opens VCertificationAct, is shown. The avatar
 * URL is CloubApi.SERVLET_URL_IMAGE followed by the cached user's head path.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.one.act.VCertificationAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;

import org.json.JSONObject;

public class AuthProLevelAct extends QTBaseActivity implements View.OnClickListener {
    ImageView ivImage;
    int level;

    @Override
    public int bindLayout() {
        return R.layout.a_auth_tec_level;
    }

    @Override
    public void initParms(Bundle parms) {
        // 页面参数
        if (parms != null) {
            // A missing bundle or key leaves level at 0, which shows the not-certified text; only
            // 1 hides the apply button.
            level = parms.getInt("level");
        }
    }

    @Override
    public void initView() {
        setTitle("专业级别", "", true);
        aq.id(R.id.btnApply).clicked(this);
        ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        if (level == 1) {
            aq.id(R.id.tvLevel).text("您当前已经加入VIP认证");
            aq.id(R.id.btnApply).gone();
        } else {
            aq.id(R.id.tvLevel).text("您当前未加入VIP认证");
            aq.id(R.id.btnApply).visible();
        }
        showData();
    }

    private void showData() {
        JSONObject user = UserData.getInstance().getUserObj();
        // Without a cached user object no image load is started, so the image view keeps whatever
        // it already had.
        if (user != null)
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE + user.optString("head"), ivImage, R.drawable.f11);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnApply:
                BaseStartActivity(VCertificationAct.class);
                break;
        }
    }

}
