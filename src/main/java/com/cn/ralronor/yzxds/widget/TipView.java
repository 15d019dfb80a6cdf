/*
 * Shows a confirm dialog (d_tip_3) with the text given to setData. Cancel only dismisses, while
 * Submit dismisses and then passes the clicked view to the listener. Call setData before show(),
 * because tip is read when show() fills the dialog. The listener is read at click time, so it may
 * be set after show().
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;

public class TipView {
    private MyDialog.Builder builder;
    private String tip;
    public TipView setData(String tip) {
        this.tip = tip;
        return this;
    }

    public void show(Context context) {
        // Each show() builds a fresh dialog and replaces builder, and the click handlers dismiss
        // whatever builder holds when they run.
        builder = new MyDialog.Builder(context, R.layout.d_tip_3);
        builder.create().show();
        AQuery aqu = new AQuery(builder.dialogView());
        aqu.id(R.id.tvTip).text(tip);
        aqu.id(R.id.btnCancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
            }
        });
        aqu.id(R.id.btnSubmit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
                if(listener != null) {
                    listener.onResultListener(v);
                }
            }
        });

    }

    private ResultListener listener;
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener{
        public void onResultListener(View view);
    }
}
