/*
 * Shows the signed-in user's bank cards as a paged, pull-to-refresh list and lets the user delete
 * a card, mark one card as chosen, and either edit a card or hand it back to the caller. All three
 * server calls go through qtHttpClient with the shared dataConstructor, which tells replies apart
 * by ajax id: 0 for a list page, 1 for delete, 2 for set choice. Rows are kept as JSONObjects in
 * listObject, the same list given to the adapter's constructor, and every change to it is followed
 * by notifyDataSetChanged. Row positions picked in the click listener are stored in
 * deleteBankPosition and choicePosition so the reply handler can use them later.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.BankCardAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.BankCardList;
import com.cn.ralronor.yzxds.bean.BankCardPage;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.widget.MyDialog;
import com.cn.ralronor.yzxds.widget.refresh.LoadMoreListView;
import com.cn.ralronor.yzxds.widget.refresh.RefreshAndLoadMoreView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class BankCardAct extends QTBaseActivity implements View.OnClickListener {

	@Override
	public int bindLayout() {
		return R.layout.a_bank_card;
	}

	@Override
	public void initParms(Bundle parms) {
		if (parms != null) {
			// type_ 0, the default when no bundle is given, makes a row's edit action open the
			// editor; any other value makes it return the tapped card to the caller instead.
			type_ = parms.getInt("type");
		}
	}

	@Override
	public void initView() {
		setTitle("我的银行卡", "", false);
		aq.id(R.id.back_key_iv).visible();
		aq.id(R.id.back_key_iv).clicked(this);
		listView = (LoadMoreListView) aq.id(R.id.listView).getView();
		loadMoreView = (RefreshAndLoadMoreView) aq.id(R.id.loadMoreView).getView();
		aq.id(R.id.btnCreate).clicked(this);
		initListView();
	}

	private BankCardAdapter adapter;

	public void initListView() {
		// The adapter is created only once; calling initListView again reuses it but registers the
		// listeners again.
		if (adapter == null) {
			adapter = new BankCardAdapter(act, listObject, R.layout.item_bank_card);
		}
		adapter.setViewClickListener(new BankCardAdapter.ViewClickListener() {

			@Override
			public void ViewClick(View v, int position, int type) {
				// type is the adapter's action code: 0 asks to delete the row, 1 to make it the
				// chosen card, 2 to edit or return it.
				JSONObject obj = listObject.get(position);
				if (obj != null) {
					switch (type) {
					case 0:// 删除
						deleteBankPosition = position;
						showDel();
						break;
					case 1:// 选择
						int checkPosition = adapter.getCheckPosition();
						// Tapping the row the adapter already reports as checked sends no request.
						if (checkPosition != position) {
							LoadChangeChoice(obj, position);
						}
						break;
					case 2:// 编辑或返回所选卡
						if(type_ == 0) {
							ToAdd(position);
						} else {
							Intent intent = new Intent();
							// The card goes back as its raw JSON text with type 1, while the back
							// key under type_ 1 returns type 0, so the caller can tell a pick from
							// a cancel.
							intent.putExtra("data", listObject.get(position).toString());
							intent.putExtra("type", 1);
							setResult(RESULT_OK, intent);
							finish();
						}
						break;
					default:
						break;
					}
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setRefreshAndLoadMoreView(loadMoreView);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onLoadMore() {
				// totalPage starts at -1 and is set by each page reply, so no further page loads
				// until the first reply arrives. Example: totalPage 3 and currentPage 1 requests
				// page 2; at currentPage 3 the footer is ended instead.
				if (totalPage > currentPage) {
					listView.onLoadHave();
					// The pre-increment means currentPage already names the requested page before
					// the reply comes; fail() steps it back so the next scroll asks for the same
					// page again.
					HttpBankCardPage(++currentPage, pageSize);
				} else {
					listView.onLoadEnd();
				}
			}
		});
		loadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadListData();
			}
		});
	}

	private MyDialog.Builder builder;
	private final int ADD_BANK = 0;
	private final int EDIT_BANK = 1;

	private void ToAdd(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("BankData", this.listObject.get(position).toString());
		// Request code EDIT_BANK; onActivityResult reloads the list for both ADD_BANK and EDIT_BANK.
		BaseStartActivity(AddBankCardAct.class, bundle, EDIT_BANK);
	}

	private void showDel() {
		// A new builder is made on each call; onClick dismisses the dialog through this field, so
		// it must be set before either dialog button can fire.
		this.builder = new MyDialog.Builder(act, R.layout.d_tip);
		builder.create().show();
		Button btnCancel = (Button) builder.dialogView().findViewById(R.id.btnCancel);
		Button btnSubmit = (Button) builder.dialogView().findViewById(R.id.btnSubmit);

		// Both dialog buttons route to this activity's onClick, which tells them apart by view id.
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {
		HttpBankCardPage(currentPage, pageSize);
	}

	private static final int HTTP_BANKCARDPAGE = 0;

	private void HttpBankCardPage(int pageNumber, int pageSize) {
		String sessionId = UserData.getInstance().getSessionId();
		// Without a login or a session id it returns without sending, so the list stays as it is
		// and no callback runs.
		if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId)) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", sessionId);
		params.put("pageNumber", pageNumber);
		params.put("pageSize", pageSize);
		qtHttpClient.ajaxPost(HTTP_BANKCARDPAGE, CloubApi.bankCardPage, params, dataConstructor);
	}

	/**
	 * choicePosition is remembered so the success handler knows which row to mark isChoice 1.
	 */
	private void LoadChangeChoice(JSONObject obj, int position) {
		choicePosition = position;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", UserData.getInstance().getSessionId());
		// optInt gives 0 when the row has no numeric id.
		params.put("bankCardId", obj.optInt("id"));
		params.put("isChoice", 1);
		qtHttpClient.ajaxPost(HTTP_SET_DEFAULT, CloubApi.bankCardEdit, params, dataConstructor);
	}

	@Override
	public void onClick(View v) {
		Bundle b;
		switch (v.getId()) {
		case R.id.btnCreate:// 新建
			b = new Bundle();
			BaseStartActivity(AddBankCardAct.class, b, ADD_BANK);
			break;
		case R.id.btnSubmit:
			// The delete request reads deleteBankPosition, which the row's delete action set
			// before opening this dialog.
			HttpDeleteBankCard();
			builder.dismiss1();
			break;
		case R.id.btnCancel:
			builder.dismiss1();
			break;
		case R.id.back_key_iv:
			if(type_ == 1) {
				Intent intent1 = new Intent();
				intent1.putExtra("type", 0);
				setResult(RESULT_OK, intent1);
			}
			finish();
			break;
		default:
			break;
		}
	}

	private static final int HTTP_DELETEBANKCARD = 1;
	private int deleteBankPosition = 0;

	private void HttpDeleteBankCard() {
		String sessionId = UserData.getInstance().getSessionId();
		if (!UserData.getInstance().isLogin() || TextUtils.isEmpty(sessionId)) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", sessionId);
		JSONObject object = listObject.get(deleteBankPosition);
		// The row is parsed with Gson into BankCardList only to read its id.
		BankCardList c = new Gson().fromJson(object.toString(), BankCardList.class);
		params.put("bankCardId", c.getId());
		qtHttpClient.ajaxPost(HTTP_DELETEBANKCARD, CloubApi.bankCardDelete, params, dataConstructor);
	}

	/**
	 * Paging state: totalPage -1 means not yet known; currentPage starts at 1 and names the last
	 * requested page.
	 */
	int totalPage = -1;
	int currentPage = 1;
	int pageSize = 10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the list untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_BANK:
			case EDIT_BANK:
				reloadListData();
				break;

			default:
				break;
			}
		}
	}

	private void reloadListData() {
		// Paging is reset and the rows are emptied before page 1 is fetched, so new rows are not
		// appended after old ones; onLoadHave is called as onLoadMore does before a request.
		totalPage = -1;
		currentPage = 1;
		listObject.clear();
		adapter.notifyDataSetChanged();
		listView.onLoadHave();
		HttpBankCardPage(currentPage, pageSize);
	}

	private List<JSONObject> listObject = new ArrayList<JSONObject>();
	private LoadMoreListView listView;
	private RefreshAndLoadMoreView loadMoreView;
	private int type_ = 0;

	IDataConstructor dataConstructor = new IDataConstructor() {
		@Override
		public void success(int ajaxId, JSONObject data, AjaxStatus status) {
			// Both refresh indicators are stopped for every reply, whichever request it answers.
			listView.onLoadComplete();
			loadMoreView.setRefreshing(false);
			int code = data.optInt("code");
			String desc = data.optString("desc");
			switch (ajaxId) {
			case HTTP_BANKCARDPAGE:
				if (code == 1) {
					JSONObject bankObj = data.optJSONObject("data");
					try {
						BankCardPage bankCardPage = new Gson().fromJson(bankObj.toString(), BankCardPage.class);
						totalPage = (int) bankCardPage.getTotalPage();
						// The footer ends as soon as the last page arrives; for example, totalPage
						// 1 with currentPage 1 ends it after the first page.
						if (totalPage <= currentPage) {
							listView.onLoadEnd();
						}
						JSONArray bankArray = bankObj.optJSONArray("list");
						for (int i = 0; i < bankArray.length(); i++) {
							// Rows are appended, so page N lands after pages 1 to N-1; this is why
							// reloadListData clears the list first.
							listObject.add(bankArray.getJSONObject(i));
						}
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case HTTP_DELETEBANKCARD:
				showToast(desc);
				if (code == 1) {// 删除成功
					// The check position is reset because removing a row shifts every later
					// position down by one.
					adapter.setCheckPosition(-1);
					listObject.remove(deleteBankPosition);
				}
				adapter.notifyDataSetChanged();
				break;
			case HTTP_SET_DEFAULT:
				showToast(desc);
				if (code == 1) {// 选择成功
					// The row the adapter reports as checked is set to isChoice 0 and the row
					// saved in choicePosition to 1, so only those two rows change locally and
					// nothing is fetched again.
					int checkPosition = adapter.getCheckPosition();
					if (checkPosition > -1) {
						JSONObject checkedObj = listObject.get(checkPosition);
						if (checkedObj != null) {
							try {
								checkedObj.put("isChoice", 0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
					JSONObject chosenObj = listObject.get(choicePosition);
					if (chosenObj != null) {
						try {
							chosenObj.put("isChoice", 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Cleared whether or not the request succeeded.
				adapter.setCheckPosition(-1);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		@Override
		public void start(int ajaxId) {
			// The loading overlay shows only while the list is empty, as on the first load and
			// after reloadListData; paging and row actions on a filled list run without it.
			if (listObject.size() == 0) {
				showLoading();
			}
		}

		@Override
		public void fail(int ajaxId, JSONObject data, String desc) {
			listView.onLoadComplete();
			loadMoreView.setRefreshing(false);
			// This undoes the pre-increment in onLoadMore so a failed page is asked for again;
			// currentPage never drops below 1.
			if (ajaxId == HTTP_BANKCARDPAGE && currentPage > 1)
				currentPage--;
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
	private int choicePosition;
	private static final int HTTP_SET_DEFAULT = 2;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void finish() {
		super.finish();

	}

}
