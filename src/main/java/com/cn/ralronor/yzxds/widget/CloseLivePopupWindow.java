/*
 * Shows a dimmed, bottom-anchored popup with back, close and cancel actions, and reports only back
 * or close to the caller. show() dismisses any popup left from an earlier call, builds a new one
 * at 0.7 alpha, then wires all three buttons to onClick through AQuery. The listener is read at
 * click time, so it may be set before or after show().
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.utils.MyPopupWindow;

/*
 * 关闭直播弹框
 * */

public class CloseLivePopupWindow implements View.OnClickListener {

    private View view;
    private AQuery aq;
    private Context mContext;
    private MyPopupWindow.Builder builder;

    public View show(Context context, View downView) {
        mContext = context;
        // Dismissing the previous builder keeps a second show() from leaving the first popup on
        // screen.
        if (builder != null) {
            builder.dismiss();
        }
        builder = new MyPopupWindow.Builder(context, R.layout.p_close_live);
        builder.setStyle(R.style.Bottom_Show).setAll(true).setAsDown(false)
                .setAlpha(0.7f)
                .show(true, downView);
        view = builder.getView();
        aq = new AQuery(view);
        initView();
        return view;
    }

    private void initView() {
        aq.id(R.id.tvBack).clicked(this);//返回按钮
        aq.id(R.id.tvClose).clicked(this);//关闭按钮
        aq.id(R.id.tvCancel).clicked(this);//取消
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tvBack and tvClose fall through to one branch, so a listener that must tell them
            // apart has to check view.getId().
            case R.id.tvBack:
            case R.id.tvClose:
                builder.dismiss();
                if (resultListener != null) {
                    resultListener.onListener(v);
                }
                break;
            // Cancel closes the popup without notifying the listener.
            case R.id.tvCancel:
                builder.dismiss();
                break;
        }
    }

    private ResultListener resultListener;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        public void onListener(View view);
    }

}
