/*
 * Shows one bank card's details from the BankCardList JSON string passed in as BankData: bank
 * logo, bank name with branch, card number and holder name. The title's right button opens
 * AddBankCardAct with the same JSON, and when that editor returns RESULT_OK this screen also
 * returns RESULT_OK and closes. The apply button opens ApplyWithDrawalAct with request code 1, and
 * no case here handles that result.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.Bank;
import com.cn.ralronor.yzxds.bean.BankCardList;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.google.gson.Gson;

public class BankDescAct extends QTBaseActivity implements View.OnClickListener {

	@Override
	public int bindLayout() {
		return R.layout.a_bank_desc;
	}

	@Override
	public void initParms(Bundle parms) {
		if (parms != null) {
			bankData = parms.getString("BankData");
		}
	}

	@Override
	public void initView() {
		setTitle("我的银行卡", "编辑", true);
		aq.id(R.id.btnApply).clicked(this);
	}

	private final int EDIT_BANK = 0;
	private String bankData;

	@Override
	public void onRightClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("BankData", bankData);
		BaseStartActivity(AddBankCardAct.class, bundle, EDIT_BANK);
	}

	@Override
	public void doBusiness(Context mContext) {
		// Without BankData nothing is filled in, and the layout keeps its own contents.
		if (!TextUtils.isEmpty(bankData)) {
			BankCardList c = new Gson().fromJson(bankData, BankCardList.class);
			Bank bank = c.getBank();

			ImageView imgIcon = (ImageView) aq.id(R.id.imgIcon).getView();
			// The bank's image path is appended to the image base URL.
			ImageHelper.load(mContext, CloubApi.SERVLET_URL_IMAGE2 + bank.getImage(), imgIcon, R.drawable.a39);
			aq.id(R.id.tvName).text(bank.getName() + "（" + c.getBranch() + "）");
			aq.id(R.id.tvNum).text(c.getNumber());
			aq.id(R.id.tvPersonalName).text(c.getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDIT_BANK:
				// The caller gets RESULT_OK with no data, and this screen closes instead of
				// showing the card again.
				setResult(RESULT_OK, null);
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle b;
		switch (v.getId()) {
		case R.id.btnApply:
			b = new Bundle();
			BaseStartActivity(ApplyWithDrawalAct.class, b, 1);
			break;
		default:
			break;
		}
	}
}
