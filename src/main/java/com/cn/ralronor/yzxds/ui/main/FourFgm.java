/*
 * Shows a profile page that makes this fragment the click listener for nine rows in initView. In
 * onClick, each row opens its own activity through BaseStartActivity. onResume reloads the avatar
 * and nickname from UserData each time the fragment comes back, so changes made in the opened
 * screens appear on return.
 */
package com.cn.ralronor.yzxds.ui.main;

import android.view.View;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseFragment;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.four.act.AboutUsAct;
import com.cn.ralronor.yzxds.ui.four.act.BankCardAct;
import com.cn.ralronor.yzxds.ui.four.act.MasterRulesAct;
import com.cn.ralronor.yzxds.ui.four.act.MyEarningsAct;
import com.cn.ralronor.yzxds.ui.four.act.MyFansAct;
import com.cn.ralronor.yzxds.ui.four.act.MyOrderAct;
import com.cn.ralronor.yzxds.ui.four.act.RewardPunishAct;
import com.cn.ralronor.yzxds.ui.four.act.UserDataAct;
import com.cn.ralronor.yzxds.ui.four.act.WithdrawalRecordAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.cn.ralronor.yzxds.widget.CircleImageView;

import org.json.JSONObject;

/**
 * 我的
 */

public class FourFgm extends QTBaseFragment implements View.OnClickListener {

    /**
     * Held so showData can pass the avatar view straight to ImageHelper.load.
     */
    private CircleImageView ivImage;

    @Override
    public int bindLayout() {
        return R.layout.f_four;
    }

    @Override
    public void initView(View view) {
        setTitle("个人中心", "", false);

        aq.id(R.id.llData).clicked(this);
        aq.id(R.id.llBank).clicked(this);
        aq.id(R.id.llMyFans).clicked(this);
        aq.id(R.id.llMyOrder).clicked(this);
        aq.id(R.id.llMyEarnings).clicked(this);
        aq.id(R.id.llWithDrawalRecord).clicked(this);
        aq.id(R.id.llRewardPunish).clicked(this);
        aq.id(R.id.llMasterRules).clicked(this);
        aq.id(R.id.llAboutUs).clicked(this);
        // The view with id ivImage in f_four must be a CircleImageView, or this cast fails.
        ivImage = (CircleImageView) aq.id(R.id.ivImage).getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, not only the first time the view is created.
        showData();
    }

    private void showData() {
        JSONObject user = UserData.getInstance().getUserObj();
        // With no user object nothing is loaded, and the avatar and nickname keep their layout
        // defaults.
        if(user!=null) {
            // The image URL is SERVLET_URL_IMAGE followed by the user's "head" value, with
            // R.drawable.f11 passed to the loader.
            ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE+user.optString("head"), ivImage,R.drawable.f11);
            aq.id(R.id.tvNick).text(getStr(user.optString("name"), ""));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case maps one of the nine rows registered in initView to one activity; a row with
        // no case here does nothing.
        switch (v.getId()){
            case R.id.llData:
                BaseStartActivity(UserDataAct.class);
                break;
            case R.id.llBank:
                BaseStartActivity(BankCardAct.class);
                break;
            case R.id.llMyFans:
                BaseStartActivity(MyFansAct.class);
                break;
            case R.id.llMyOrder:
                BaseStartActivity(MyOrderAct.class);
                break;
            case R.id.llMyEarnings:
                BaseStartActivity(MyEarningsAct.class);
                break;
            case R.id.llWithDrawalRecord:
                BaseStartActivity(WithdrawalRecordAct.class);
                break;
            case R.id.llRewardPunish:
                BaseStartActivity(RewardPunishAct.class);
                break;
            case R.id.llMasterRules:
                BaseStartActivity(MasterRulesAct.class);
                break;
            case R.id.llAboutUs:
                BaseStartActivity(AboutUsAct.class);
                break;
        }
    }


}
