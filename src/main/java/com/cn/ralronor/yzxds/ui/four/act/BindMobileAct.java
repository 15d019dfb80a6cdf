/*
 * Switches between two forms for binding a phone number: one for users who already have an account
 * and one for users who don't. Tapping either tab label shows its own layout, hides the other one,
 * gives its own text the highlight colour and turns the other label black. Nothing is loaded or
 * sent from this screen.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;

/** 绑定手机号 
 */
public class BindMobileAct extends QTBaseActivity implements View.OnClickListener {

	@Override
	public int bindLayout() {
		return R.layout.a_bind_mobile;
	}

	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public void initView() {
		setTitle("绑定手机号码", "", true);
		// clicked(this) is chained before getView, so both labels send their taps to onClick while
		// their references are kept for recolouring.
		bind_mobile_account = (TextView) aq.id(R.id.bind_mobile_account).clicked(this).getView();
		bind_mobile_not_account = (TextView) aq.id(R.id.bind_mobile_not_account).clicked(this).getView();
	}
	
	private TextView bind_mobile_account;
	private TextView bind_mobile_not_account;

	@Override
	public void doBusiness(Context mContext) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_mobile_account:// 有账号
			aq.id(R.id.bind_mobile_account_layout).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.bind_mobile_not_account_layout).getView().setVisibility(View.GONE);
			
			bind_mobile_account.setTextColor(getResources().getColor(R.color.colorB96914));
			bind_mobile_not_account.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.bind_mobile_not_account:// 无账号
			aq.id(R.id.bind_mobile_not_account_layout).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.bind_mobile_account_layout).getView().setVisibility(View.GONE);

			bind_mobile_not_account.setTextColor(getResources().getColor(R.color.colorB96914));
			bind_mobile_account.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}

}
