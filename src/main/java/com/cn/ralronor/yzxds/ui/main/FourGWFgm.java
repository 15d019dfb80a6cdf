/*
 * Shows a profile page like FourFgm, but with eight rows: QR code, invite, data, bank card,
 * earnings, withdrawal records, password and second-level password. Each tap in onClick opens one
 * activity through BaseStartActivity. It shares BankCardAct and WithdrawalRecordAct with FourFgm
 * but opens the GW screens for data and earnings. onResume reloads only the avatar, not a
 * nickname.
 */
package com.cn.ralronor.yzxds.ui.main;

import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.four.act.BankCardAct;
import com.cn.ralronor.yzxds.ui.four.act.EditPwdAct;
import com.cn.ralronor.yzxds.ui.four.act.MyEarningsGWAct;
import com.cn.ralronor.yzxds.ui.four.act.MyQrCodeAct;
import com.cn.ralronor.yzxds.ui.four.act.UserDataGWAct;
import com.cn.ralronor.yzxds.ui.four.act.WithdrawalRecordAct;
import com.cn.ralronor.yzxds.ui.four.two.act.PayPwdAct;
import com.cn.ralronor.yzxds.ui.gw.InviteAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.widget.CircleImageView;

import org.json.JSONObject;

public class FourGWFgm extends QTBaseFragment implements View.OnClickListener {

    /**
     * Held so showData can pass the avatar view to ImageHelper.load.
     */
    private CircleImageView ivImage;

    @Override
    public int bindLayout() {
        return R.layout.f_four_gw;
    }

    @Override
    public void initView(View view) {
        setTitle("个人中心", "", false);

        aq.id(R.id.llQrCode).clicked(this);
        aq.id(R.id.llAdd).clicked(this);
        aq.id(R.id.llData).clicked(this);
        aq.id(R.id.llBank).clicked(this);
        aq.id(R.id.llMyEarnings).clicked(this);
        aq.id(R.id.llWithDrawalRecord).clicked(this);
        aq.id(R.id.llUpdatePwd).clicked(this);
        aq.id(R.id.llPayPwd).clicked(this);
        // The view with id ivImage in f_four_gw must be a CircleImageView, or this cast fails.
        ivImage = (CircleImageView) aq.id(R.id.ivImage).getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar each time the fragment resumes, so an avatar changed in UserDataGWAct
        // shows on return.
        showData();
    }

    private void showData() {
        JSONObject user = UserData.getInstance().getUserObj();
        // With no user object the avatar keeps its layout default.
        if(user!=null) {
            // The URL is SERVLET_URL_IMAGE followed by the user's "head" value, with
            // R.drawable.f11 passed to the loader.
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE+user.optString("head"), ivImage,R.drawable.f11);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the eight rows registered in initView has exactly one case here.
        switch (v.getId()){
            case R.id.llPayPwd: //二级密码
                BaseStartActivity(PayPwdAct.class);
                break;
            case R.id.llData:
                BaseStartActivity(UserDataGWAct.class);
                break;
            case R.id.llBank:
                BaseStartActivity(BankCardAct.class);
                break;
            case R.id.llMyEarnings:
                BaseStartActivity(MyEarningsGWAct.class);
                break;
            case R.id.llWithDrawalRecord:
                BaseStartActivity(WithdrawalRecordAct.class);
                break;
            case R.id.llQrCode:
                BaseStartActivity(MyQrCodeAct.class);
                break;
            case R.id.llAdd:
                BaseStartActivity(InviteAct.class);
                break;
            case R.id.llUpdatePwd: //修改密码
                BaseStartActivity(EditPwdAct.class);
                break;
        }
    }


}
