/*
 * Shows a bottom popup PIN pad whose keys write into a shared StringBuilder. Each Button in the
 * rows of llBtnNum appends its label, and the key labelled "x" deletes the last character. Every
 * change is mirrored one character per TextView in llTVPwdNum. When the entered length equals the
 * number of those TextViews, the popup closes and the string goes to ResultListener.onResult.
 * show() must run before any key press, because initView creates the buffer and clears the cached
 * boxes for the new layout.
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.DebugUtil;
import com.cn.ralronor.yzxds.utils.MyPopupWindow;
import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 支付密码弹框
 * */

public class PayPwdPopupWindow implements View.OnClickListener {

    private View view;
    private AQuery aq;
    private Context mContext;
    private MyPopupWindow.Builder builder;

    LinearLayout llTVPwdNum, llBtnNum;
    /**
     * Filled lazily by setNumToTv from the direct TextView children of llTVPwdNum, and cleared on
     * each show() so a new popup's boxes replace the old ones.
     */
    List<TextView> tvList = new ArrayList<>();

    public View show(Context context, View downView) {
        mContext = context;
        if (builder != null) {
            builder.dismiss();
        }
        builder = new MyPopupWindow.Builder(context, R.layout.p_pay_pwd);
        builder.setStyle(R.style.Bottom_Show).setAll(true).setAsDown(false)
                .setAlpha(0.7f)
                .show(true, downView);
        view = builder.getView();
        aq = new AQuery(view);
        initView();
        return view;
    }

    private void initView() {
        sb = new StringBuilder();
        tvList.clear();
        llTVPwdNum = (LinearLayout) aq.id(R.id.llTVPwdNum).getView();
        llBtnNum = (LinearLayout) aq.id(R.id.llBtnNum).getView();
        aq.id(R.id.ivCancle).clicked(this);//取消按钮
        initBtn();
    }

    /*
    * 初始化按钮
    * */
    private void initBtn() {
        // Only two levels are scanned: direct LinearLayout rows of llBtnNum and their direct
        // Button children, so a button nested any deeper gets no key listener.
        int count = llBtnNum.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = llBtnNum.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) view;
                int llCount = ll.getChildCount();
                for (int j = 0; j < llCount; j++) {
                    View llView = ll.getChildAt(j);
                    if (llView instanceof Button) {
                        Button btn = (Button) llView;
                        if (btn != null) {
                            btn.setOnClickListener(BtnNumClick);
                        }
                    }
                }
            }
        }
    }

    View.OnClickListener BtnNumClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                Button btn = (Button) v;
                if (btn != null) {
                    String str = btn.getText().toString();
                    DebugUtil.info("tag:" + str);
                    // Delete on an empty buffer does nothing, and any other label is appended
                    // whole, whatever its length.
                    if (str.equals("x")) {//删除
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                    } else {
                        sb.append(str);
                    }
                    setNumToTv(sb.toString());
                }
            }
        }
    };

    /**
     * Holds the characters entered so far; recreated by initView on every show().
     */
    StringBuilder sb;

    private void setNumToTv(String pwd) {
        // The box list is collected on the first key press after show(), not in initView.
        if (tvList.size() == 0) {
            int count = llTVPwdNum.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = llTVPwdNum.getChildAt(i);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    if (tv != null) {
                        tvList.add(tv);
                    }
                }
            }
        }
        for (int i = 0; i < tvList.size(); i++) {
            TextView tv = tvList.get(i);
            if (tv != null) {
                tv.setText("");
                // Example: with six boxes and pwd "123", boxes 0 to 2 show 1, 2 and 3, and boxes 3
                // to 5 are cleared to empty.
                if (!StringUtils.isEmpty(pwd) && pwd.length() > i) {
                    tv.setText(pwd.substring(i, i + 1));
                }
            }
        }

        // The check runs after the boxes are updated: with six boxes, the sixth key makes pwd
        // "123456", which dismisses the popup and then calls onResult("123456").
        if (pwd.length() == tvList.size()) {
            builder.dismiss();
            if (resultListener != null) {
                resultListener.onResult(pwd);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only ivCancle is registered with this listener, so every click that reaches it closes
        // the popup.
        builder.dismiss();
        switch (v.getId()) {
            case R.id.ivCancle:
                builder.dismiss();
                break;
        }
    }

    private PayPwdPopupWindow.ResultListener resultListener;

    public void setResultListener(PayPwdPopupWindow.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onResult(String pwd);

        public void onSelectListener(View view, int position);
    }

}
