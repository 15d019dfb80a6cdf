/*
 * Lets the user pick a bank from a list loaded from the server and hands the choice back to the
 * caller. initListView sets the adapter and at once requests the bank list, and BankData fills the
 * rows. BankAdapter keeps track of which row is selected. Pressing save reads the adapter's
 * selected position and returns that row as a JSON string under the "data" extra, with RESULT_OK,
 * before finishing.
 */
package com.cn.ralronor.yzxds.ui.four.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cn.qt.aq.AQuery;
import com.cn.qt.aq.callback.AjaxStatus;
import com.cn.qt.common.util.http.IDataConstructor;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.adapter.BankAdapter;
import com.cn.ralronor.yzxds.base.QTBaseActivity;
import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.url.CloubApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所属银行-选择银行
 */
public class SelectBankAct extends QTBaseActivity implements View.OnClickListener{

    /**
     * Request id checked in success to route the response to BankData.
     */
    private static final int HTTP_BANK = 0;

    private ListView listView;
    private BankAdapter adapter;
    
    /**
     * Shared with the adapter by reference; BankData changes it in place.
     */
    private List<JSONObject> listObject=new ArrayList<JSONObject>();

    IDataConstructor dataConstructor = new IDataConstructor() {
        @Override
        public void start(int ajaxId) {
            showLoading();
        }

        @Override
        public void success(int ajaxId, JSONObject data, AjaxStatus status) {
            switch (ajaxId){
                case HTTP_BANK:
                    BankData(data);
                    break;
            }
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
        return R.layout.a_selectbank;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        setTitle("所属银行", "", true);
        listView = (ListView) aq.id(R.id.listView).getView();

        aq.id(R.id.btnSave).clicked(this);
        
        initListView();

    }

    private void initListView() {
        if (adapter==null)
            adapter=new BankAdapter(act,listObject,R.layout.item_bank);
        listView.setAdapter(adapter);

        // The bank list is requested here during initView; doBusiness stays empty.
        LoadData();
    }

    @Override
    public void doBusiness(Context mContext) {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSave:  //保存
                int position = adapter.getSelectPosition();
                // -1 means no row has been chosen, so the screen stays open.
                if (position==-1) {
                    showToast("请先选择银行");
                    return;
                }

                Intent intent=new Intent();
                // The position indexes listObject directly, which matches because this plain
                // ListView has no header rows. The caller receives the row as a string and has to
                // parse it back into JSON.
                intent.putExtra("data",listObject.get(position).toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    private void LoadData() {
        
        Map<String, Object> params = new HashMap<String, Object>();
        // The session id is sent as it is, with no login check on this screen.
        params.put("sessionId", UserData.getInstance().getSessionId());
        qtHttpClient.ajaxPost(HTTP_BANK, CloubApi.bankCardGetBank, params, dataConstructor);
    }

    protected void BankData(JSONObject data) {
        JSONArray ja = data.optJSONArray("data");
        // An empty or missing array keeps the previous rows instead of clearing them.
        if (ja!=null && ja.length()!=0){
            listObject.clear();
            for (int i=0;i<ja.length();i++){
                JSONObject obj = ja.optJSONObject(i);
                if (obj!=null){
                    listObject.add(obj);
                }
            }
        }
        // The adapter is notified even when nothing changed.
        adapter.notifyDataSetChanged();
    }
}
