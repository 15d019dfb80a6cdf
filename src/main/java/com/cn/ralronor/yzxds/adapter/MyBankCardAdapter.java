/*
 * Shows the user's bank cards as holder name, card number and bank name. Each row is parsed with
 * Gson into a BankCardList. There is no selection state or click handling.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.bean.Bank;
import com.cn.ralronor.yzxds.bean.BankCardList;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的银行卡适配器
 */

public class MyBankCardAdapter extends QTBaseAdapter {


    public MyBankCardAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);

    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        JSONObject object = listObject.get(position);
        Gson gson = new Gson();
        // The row JSON is parsed into a BankCardList on every bind; a row without bank shows no
        // bank name.
        BankCardList cardList = gson.fromJson(object.toString(), BankCardList.class);

        Bank bank = cardList.getBank();
        aq.id(R.id.tvPersonalName).text(cardList.getName());
        // The number is shown exactly as parsed, without the last-four-digits masking
        // BankCardAdapter applies.
        aq.id(R.id.tvBankCardNum).text(cardList.getNumber());
        aq.id(R.id.tvBank).text(bank == null ? "" : bank.getName());
        return convertView;
    }

}
