/*
 * Lists the user's bank cards. Each row's JSON is parsed with Gson into a BankCardList and shown
 * as a bank logo, "name(branch)" and a number masked down to its last four digits. The row whose
 * isChoice is 1 is checked and its position kept in checkPosition, which callers can read or
 * overwrite. Taps change no state here; they are passed to a ViewClickListener, which decides what
 * selection or deletion means.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.bean.Bank;
import com.cn.ralronor.yzxds.bean.BankCardList;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.utils.ImageHelper;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 银行卡适配器
 */

public class BankCardAdapter extends QTBaseAdapter {

    /**
     * Starts at -1 and only moves when a row with isChoice 1 is bound or setCheckPosition is
     * called. Binding rows with other values never resets it.
     */
    private int checkPosition = -1;

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public BankCardAdapter(Context context, List<JSONObject> listObject, int itemTemplateId) {
        super(context, listObject, itemTemplateId);

    }

    @Override
    protected View creatView(int position, View convertView, ViewGroup parent) {
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }
        CheckBox cbIsChoice = (CheckBox) aq.id(R.id.cbIsChoice).getView();
        JSONObject object = listObject.get(position);
        Gson gson = new Gson();
        // Each bind parses the row's JSON into a BankCardList again; a row without bank shows no
        // bank image or name, and the number is read without a null check.
        BankCardList cardList = gson.fromJson(object.toString(), BankCardList.class);

        Bank bank = cardList.getBank();
        ImageView ivImage = (ImageView) aq.id(R.id.ivImage).getView();
        // A missing bank appends an empty string, so only the base URL reaches the loader and the
        // placeholder resource is passed as well.
        ImageHelper.load(context, CloubApi.SERVLET_URL_IMAGE2 + (bank == null ? "" : bank.getImage()), ivImage, R.drawable.a39);

        // Example: bank name "A" and branch "B" give "A(B)". With no bank the text is just "(B)".
        aq.id(R.id.tvName).text((bank == null ? "" : bank.getName()) + "(" + cardList.getBranch() + ")");
        String number = cardList.getNumber();
        // Example: "0123456789" shows "**** **** **** **** 6789". A number shorter than four
        // characters, such as "12", is shown whole after the mask.
        if (number.length() >= 4) {
            aq.id(R.id.tvNum).text("**** **** **** **** " + number.substring(number.length() - 4, number.length()));
        } else {
            aq.id(R.id.tvNum).text("**** **** **** **** " + number.substring(0, number.length()));
        }

        // Both branches set the checkbox because a recycled view may still hold another row's
        // checked state.
        if (cardList.getIsChoice() == 1) {
            checkPosition = position;
            cbIsChoice.setChecked(true);
        } else {
            cbIsChoice.setChecked(false);
        }

        aq.id(R.id.flChoice).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.ViewClick(v, position, 1);
                }
            }
        });

        aq.id(R.id.llItem).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.ViewClick(v, position, 2);
                }
            }
        });

        aq.id(R.id.tvDel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClickListener != null) {
                    viewClickListener.ViewClick(v, position, 0);
                }
            }
        });

        return convertView;
    }

    private ViewClickListener viewClickListener;

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    /**
     * Receives the tapped view, the row position and a selectType code: 0 from tvDel, 1 from the
     * flChoice area and 2 from the llItem row body.
     */
    public interface ViewClickListener {
        void ViewClick(View v, int position, int selectType);
    }
}
