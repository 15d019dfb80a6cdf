/*
 * Handles both adding a bank card and editing one; the mode depends on whether a "BankData" JSON
 * string was passed in. In edit mode, doBusiness parses that string with Gson, fills the form, and
 * keeps bankId, isChoice and bankCardId for the save request. Choosing a bank opens SelectBankAct
 * for a result, and the returned JSON sets bankId and the bank name label. Saving validates the
 * form, then posts to the add or edit endpoint. A reply with code 1 returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.Bank;
import com.cn.ralronor.yzxds.bean.BankCardList;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增银行卡
 * 
 *
 */
public class AddBankCardAct extends QTBaseActivity implements View.OnClickListener {
	/**
	 * This is the request code for the bank picker; onActivityResult matches on it.
	 */
	public static final int BankResult = 1;
	/**
	 * A bankId of -1 means no bank is chosen yet, and the add path refuses to submit in that
	 * state. In edit mode, isChoice is overwritten from the loaded card and sent back unchanged.
	 */
	private int bankId = -1, isChoice = 1;
	private String bankData;
	/**
	 * This holds the id of the card being edited; it stays -1 when adding.
	 */
	private long bankCardId = -1;
	private static final int HTTP_ADDBANKCARD = 0;
	private static final int HTTP_EDITBANKCARD = 1;
	private static final int HTTP_GETBANK = 2;
	/**
	 * For both add and edit, the server's desc is always shown as a toast. Only code 1 sets
	 * RESULT_OK and finishes; on any other code the form stays open so it can be corrected.
	 */
	IDataConstructor dataConstructor = new IDataConstructor() {
		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			int code = data.optInt("code");
			String desc = data.optString("desc");
			switch (ajaxId) {
				case HTTP_ADDBANKCARD:
					showToast(desc);
					if (code == 1) {
						setResult(Activity.RESULT_OK,null);
						finish();
					}
					break;
				case HTTP_EDITBANKCARD:
					showToast(desc);
					if (code == 1) {
						setResult(Activity.RESULT_OK,null);
						finish();
					}
					break;
				default:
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
	@Override
	public int bindLayout() {
		return R.layout.a_add_bank_card;
	}

	@Override
	public void initParms(Bundle parms) {
		// An empty or missing string leaves bankData null, which selects add mode everywhere it is
		// checked.
		if (parms!=null)
		bankData=parms.getString("BankData");
	}

	@Override
	public void initView() {
		// In edit mode the agreement row is hidden, because only the add path requires the
		// agreement checkbox.
		if (!TextUtils.isEmpty(bankData)) {
			setTitle("编辑银行卡", "", true);
			aq.id(R.id.btnAddBankCard).text("保存修改");
			aq.id(R.id.llDeal).gone();
		} else {
			setTitle("新增银行卡", "", true);
			aq.id(R.id.btnAddBankCard).text("保存新增");
			aq.id(R.id.llDeal).visible();
		}
		aq.id(R.id.btnAddBankCard).clicked(this);
		aq.id(R.id.llBankList).clicked(this);
		aq.id(R.id.tvDeal).clicked(this);
		showData();
	}

	private void showData() {

	}

	@Override
	public void doBusiness(Context mContext) {
		if (!TextUtils.isEmpty(bankData)){
			// The Gson parse expects the serialized BankCardList fields; the nested bank supplies
			// only the display name shown in tvNameBank.
			BankCardList bankCardList=new Gson().fromJson(bankData,BankCardList.class);
			Bank bank=bankCardList.getBank();
			aq.id(R.id.bankcard_edit_branch).text(bankCardList.getBranch());
			aq.id(R.id.bankcard_edit_number).text(bankCardList.getNumber());
			aq.id(R.id.bankcard_edit_name).text(bankCardList.getName());
			aq.id(R.id.tvNameBank).text(bank.getName());
			// The card's bankId is cast to int to match the field that is sent back in the edit
			// request.
			bankId=(int)bankCardList.getBankId();
			isChoice=bankCardList.getIsChoice();
			bankCardId=bankCardList.getId();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBankList:
				Intent intent = new Intent(act, SelectBankAct.class);
				// The picker's answer comes back through onActivityResult with request code
				// BankResult.
				startActivityForResult(intent, AddBankCardAct.BankResult);
				break;
			case R.id.tvDeal:
				BaseStartActivity(BankCardDealAct.class);
				break;
			case R.id.btnAddBankCard:
				if (!TextUtils.isEmpty(bankData)) {
					HttpEditBankCard();
				} else {
					HttpAddBankCard();
				}
				break;
			default:
				break;
		}
	}

	private JSONObject bankObj;// 银行对象
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case BankResult:
					// The picker returns its choice as a JSON string in the "data" extra. An empty
					// string stops here with an error toast, and bankId is left as it was.
					String result = data.getStringExtra("data");
					if (StringUtils.isEmpty(result)) {
						showToast("信息异常");
						return;
					}
					try {
						bankObj = new JSONObject(result);
						aq.id(R.id.tvNameBank).text(getStr((bankObj.optString("name")), ""));
						// With org.json, optInt returns 0 when "id" is missing, so in that case
						// bankId becomes 0 rather than staying -1.
						bankId = bankObj.optInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	private void HttpAddBankCard() {
		String sessionId = UserData.getInstance().getSessionId();
		// If the user is not logged in or has no session, the method returns silently with no
		// toast.
		if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
			return;
		String name = getStr(R.id.bankcard_edit_name);
		String branch = getStr(R.id.bankcard_edit_branch);
		String number = getStr(R.id.bankcard_edit_number);
		// This local variable shadows the field, so new cards are always sent with isChoice 0.
		int isChoice = 0;

		if (StringUtils.isEmpty(name)) {
			showToast("姓名不能为空");
			return;
		}
		if (StringUtils.isEmpty(branch)) {
			showToast("支行不能为空");
			return;
		}
		if (StringUtils.isEmpty(number)) {
			showToast("银行卡号不能为空");
			return;
		}
		// This check runs only when adding. It requires a bank picked through SelectBankAct,
		// because bankId starts at -1.
		if (bankId == -1) {
			showToast("请选择银行");
			return;
		}
		// The add request is sent only after the service agreement checkbox is ticked; the edit
		// path has no such check.
		boolean isAgree = aq.id(R.id.cbDeal).isChecked();
		if (!isAgree) {
			showToast("请先同意银行用户服务协议");
			return;
		}

		Map<String,Object> params=new HashMap<>();
		params.put("sessionId", sessionId);
		params.put("name", name);
		params.put("branch", branch);
		params.put("number", number);
		params.put("bankId", bankId);
		params.put("isChoice",isChoice);
		qtHttpClient.ajaxPost(HTTP_ADDBANKCARD, CloubApi.bankCardAdd,params,dataConstructor);
	}
	private void HttpEditBankCard()
	{
		String sessionId = UserData.getInstance().getSessionId();
		if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId))
			return;
		String name = getStr(R.id.bankcard_edit_name);
		String branch = getStr(R.id.bankcard_edit_branch);
		String number = getStr(R.id.bankcard_edit_number);

		if (StringUtils.isEmpty(name)) {
			showToast("姓名不能为空");
			return;
		}
		if (StringUtils.isEmpty(branch)) {
			showToast("支行不能为空");
			return;
		}
		if (StringUtils.isEmpty(number)) {
			showToast("银行卡号不能为空");
			return;
		}
		Map<String,Object> params=new HashMap<>();
		params.put("sessionId", sessionId);
		params.put("name", name);
		// This identifies the existing card to the edit endpoint. bankId and isChoice come from
		// the loaded card unless a new bank was picked.
		params.put("bankCardId", bankCardId);
		params.put("branch", branch);
		params.put("number", number);
		params.put("bankId", bankId);
		params.put("isChoice",isChoice);
		qtHttpClient.ajaxPost(HTTP_EDITBANKCARD, CloubApi.bankCardEdit,params,dataConstructor);
	}

}
