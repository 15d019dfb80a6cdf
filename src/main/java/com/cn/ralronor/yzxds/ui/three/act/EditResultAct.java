/*
 * Shows a booking's details, read from a PageOrderItem passed in as JSON, and lets the user write
 * a service result and attach recommended goods before saving. Goods are chosen in ShopLibraryAct:
 * the current list goes out as JSON strings under GoodsList and the returned list replaces
 * listObject. Saving joins the goods' ids with commas and posts them with the text and the booking
 * id; a reply with code 1 returns RESULT_OK to the caller and closes this screen.
 */
package com.cn.ralronor.yzxds.ui.three.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.qt.common.util.tool.AppMgr;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.ShopLibraryAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.PageOrderItem;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.ui.login.LoginAct;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditResultAct extends QTBaseActivity implements View.OnClickListener {

    private ListView listView;

    /**
     * Raw booking JSON from the launch bundle; it is parsed again at each save and stays null when
     * no extras arrive.
     */
    private String strItem;
    private ShopLibraryAdapter adapter;

    private List<JSONObject> listObject = new ArrayList<JSONObject>();
    /**
     * GOODS_LIST is an activity request code and HTTP_SAVE_RESULT an ajax id, so they live in
     * separate channels even though both are 0.
     */
    private static final int GOODS_LIST = 0;
    private static final int HTTP_SAVE_RESULT = 0;

    @Override
    public int bindLayout() {
        return R.layout.a_edit_result;
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            strItem = parms.getString("PageOrderItem");
        }
    }

    @Override
    public void initView() {
        setTitle("编辑结果", "", true);
        aq.id(R.id.llAddShop).clicked(this);
        aq.id(R.id.btnSaveResult).clicked(this);

        listView = (ListView) aq.id(R.id.listView).getView();

        initListView();
    }

    private void initListView() {
        if (adapter == null) {
            // The adapter reads listObject directly, so replacing that list's contents only needs
            // a notifyDataSetChanged.
            adapter = new ShopLibraryAdapter(act, listObject, R.layout.item_goods);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
          // The header is filled only when booking JSON was passed in.
          if (!TextUtils.isEmpty(strItem)) {
              setPageOrderItemData();
          }
    }

    private void setPageOrderItemData() {
        PageOrderItem pItem = new Gson().fromJson(strItem, PageOrderItem.class);

        ImageView imgIcon = (ImageView) aq.id(R.id.imgIcon).getView();
        ImageHelper.load(act, CloubApi.SERVLET_URL_IMAGE2 + pItem.getUserHead(), imgIcon, R.drawable.a39);

        TextView tvName = (TextView) aq.id(R.id.tvName).getView();
        tvName.setText(pItem.getName());

        TextView tvServiceName = (TextView) aq.id(R.id.tvServiceName).getView();
        tvServiceName.setText(pItem.getServiceName());

        TextView tvTime = (TextView) aq.id(R.id.tvTime).getView();
        // Both times need at least ten characters. When they share their first ten, e.g.
        // "yyyy-MM-dd 09:00" and "yyyy-MM-dd 10:00", the end keeps only its tail, giving
        // "yyyy-MM-dd 09:00 - 10:00"; otherwise both full times show on two lines.
        if (pItem.getStartTime().substring(0, 10).equals(pItem.getEndTime().substring(0, 10))) {
            tvTime.setText(pItem.getStartTime() + " -" + pItem.getEndTime().substring(10));
        } else {
            tvTime.setText(pItem.getStartTime() + " 至\n" + pItem.getEndTime());
        }

        TextView tvMoney = (TextView) aq.id(R.id.tvMoney).getView();
        tvMoney.setText(pItem.getCount() + "");

        TextView tvBirthDate = (TextView) aq.id(R.id.tvBirthDate).getView();
        tvBirthDate.setText(pItem.getBirthDate());

        // 按订单状态显示对应图标
        ImageView imgState = (ImageView) aq.id(R.id.imgState).getView();
        // States 1, 2 and 3 each pick an icon; any other state keeps the h11 default.
        int imgStateId = R.drawable.h11;
        switch (pItem.getState()) {
            case 1:
                imgStateId = R.drawable.h10;
                break;
            case 2:
                imgStateId = R.drawable.h49;
                break;
            case 3:
                imgStateId = R.drawable.h11;
                break;
        }
        imgState.setImageResource(imgStateId);
    }

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void end(int ajaxId) {
            hiddenLoading();
        }

        @Override
        public void dataSuccess(int ajaxId, JSONObject data, AjaxStatus status) {
            toLogin(false);
        }

        @Override
        public void fail(int ajaxId, JSONObject data, String desc) {

        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            // Every reply's desc is toasted; for the save request only code 1 sets RESULT_OK and
            // closes.
            int code = data.optInt("code");
            String desc = data.optString("desc");
            showToast(desc);
            switch (ajaxId) {
                case HTTP_SAVE_RESULT:
                    if(code == 1){
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Sends only with a login and a non-empty session id, non-empty result text and a non-empty id
     * list; each missing input stops with a toast.
     */
    private void HttpSaveResult(int id, String ids) {
        String sessionId = UserData.getInstance().getSessionId();
        if (UserData.getInstance().isLogin() && !TextUtils.isEmpty(sessionId)) {
            String strContent = getStr(R.id.editContent);


            if(TextUtils.isEmpty(strContent)){
                showToast("服务结果不能为空");
                return;
            }

            if(TextUtils.isEmpty(ids)){
                showToast("请选择商品进行推荐");
                return;
            }

            Map<String, Object> params = new HashMap();
            params.put("sessionId", sessionId);
            params.put("id", id);
            params.put("ids", ids);
            params.put("content", strContent);

            qtHttpClient.ajaxPost(HTTP_SAVE_RESULT, CloubApi.zbServiceSaveResult, params, dataConstructor);
        } else {
            // Without a login, AppMgr closes any open LoginAct before a new one is started.
            AppMgr.getInstance().finishActivity(LoginAct.class);
            BaseStartActivity(LoginAct.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddShop:
                Bundle bundle = new Bundle();

                // Goods travel as JSON strings because a Bundle can carry a string list but not
                // JSONObjects.
                List<String> strGoods = new ArrayList<>();
                for (JSONObject object : listObject) {
                    strGoods.add(object.toString());
                }
                bundle.putStringArrayList("GoodsList", (ArrayList<String>) strGoods);
                BaseStartActivity(ShopLibraryAct.class, bundle, GOODS_LIST);
                break;
            case R.id.btnSaveResult:
                // Gson returns null for a null or empty strItem, which the check below catches.
                PageOrderItem pItem = new Gson().fromJson(strItem, PageOrderItem.class);
                if (pItem == null) {
                    showToast("预约信息异常");
                    break;
                }
                StringBuilder sBuilder = new StringBuilder();
                // Joins ids with a trailing comma then drops the last one: ids 5 and 8 give "5,8,"
                // and then "5,8".
                for (JSONObject object : listObject) {
                    sBuilder.append(object.opt("id") + ",");
                }
                if (sBuilder.length() > 0) {
                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                    HttpSaveResult(pItem.getId(), sBuilder.toString());
                } else {
                    showToast("请选择商品进行推荐");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GOODS_LIST:
                    if (data != null) {
                        List<String> goodsList = data.getStringArrayListExtra("GoodsList");
                        // The returned goods replace the current list; a malformed entry ends the
                        // loop, keeping only entries parsed before it, and the adapter refresh is
                        // then not reached.
                        listObject.clear();
                        try {
                            for (String goods : goodsList) {
                                listObject.add(new JSONObject(goods));
                            }
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
}
