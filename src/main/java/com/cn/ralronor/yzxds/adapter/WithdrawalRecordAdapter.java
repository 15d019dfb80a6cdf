/*
 * Binds withdrawal records. Each JSON object is turned into an ExtractUpdateItem by passing its
 * string form to Gson, then the time, number, amount, masked card number and bank details are
 * shown. The record's state picks the text and style of the single button. Taps on that button go,
 * with the row position, to the listener set through setViewClickListener, so the caller decides
 * what a tap does for each state.
 */
package com.cn.ralronor.yzxds.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.base.QTBaseAdapter;
import com.cn.ralronor.yzxds.bean.ExtractUpdateItem;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

public class WithdrawalRecordAdapter extends QTBaseAdapter {

    private ViewClickListener viewClickListener;

    public WithdrawalRecordAdapter(Context context, List<JSONObject> listObject,int itemTemplateId) {
        super(context, listObject, itemTemplateId);
    }

    @Override
    protected View creatView(final int position, View convertView, ViewGroup parent) {
        // The wrapper is cached in the view's tag, so convertView must be non-null.
        AQuery aq = (AQuery) convertView.getTag();
        if (aq == null) {
            aq = new AQuery(convertView);
            convertView.setTag(aq);
        }

        Gson gson=new Gson();

        // The JSONObject is serialized back to text so Gson can map its fields onto
        // ExtractUpdateItem.
        ExtractUpdateItem extractUpdateItem= gson.fromJson(listObject.get(position).toString(), ExtractUpdateItem.class);
        if(extractUpdateItem!=null){

            aq.id(R.id.tvTime).text(extractUpdateItem.getCreateTime());
            aq.id(R.id.tvMoneyName).text("提款金额("+extractUpdateItem.getNo()+")");
            aq.id(R.id.tvMoney).text(new BigDecimal(extractUpdateItem.getMoney()).toString());

            String bankNum=extractUpdateItem.getBankNumber();

            aq.id(R.id.tvPersonalName).text(extractUpdateItem.getBankUser());
            // Four masked groups are followed by the last four characters, so "6222001234567890"
            // shows "**** **** **** **** 7890". A bank number shorter than four characters makes
            // substring throw, and a null one throws NullPointerException.
            aq.id(R.id.tvBankNum).text("**** **** **** **** "+bankNum.substring(bankNum.length()-4,bankNum.length()));
            aq.id(R.id.tvBankName).text(extractUpdateItem.getBankName()+"("+extractUpdateItem.getBankBranch()+")");

            // State 0 gets a filled button with white text for cancelling, while states 1 to 4
            // show a status label in grey on a transparent background. Each of these cases sets
            // text, background and colour, so a recycled row carries no style over from its
            // previous state.
            switch (extractUpdateItem.getState()){
                case 0:
                    aq.id(R.id.btnCancel).text("取消提现").background(R.drawable.z04).textColor(ContextCompat.getColor(context,R.color.white));
                    break;
                case 1:
                    aq.id(R.id.btnCancel).text("已通过审核").background(ContextCompat.getColor(context,R.color.transparent)).textColor(ContextCompat.getColor(context,R.color.color999999));
                    break;
                case 2:
                    aq.id(R.id.btnCancel).text("未通过审核").background(ContextCompat.getColor(context,R.color.transparent)).textColor(ContextCompat.getColor(context,R.color.color999999));
                    break;
                case 3:
                    aq.id(R.id.btnCancel).text("已取消提现").background(ContextCompat.getColor(context,R.color.transparent)).textColor(ContextCompat.getColor(context,R.color.color999999));
                    break;
                case 4:
                    aq.id(R.id.btnCancel).text("已打款").background(ContextCompat.getColor(context,R.color.transparent)).textColor(ContextCompat.getColor(context,R.color.color999999));
                    break;
            }

            // The listener is attached for every state, not just state 0, and viewClickListener is
            // read at tap time, so it can be set after binding.
            aq.id(R.id.btnCancel).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewClickListener!=null){
                        viewClickListener.onViewClick(v,position);
                    }
                }
            });
        }



        return convertView;
    }

    public interface ViewClickListener{
        public void onViewClick(View v, int position);
    }

    /**
     * Replaces any earlier listener; with none set, button taps do nothing.
     */
    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

}
