/*
 * Shows a shared two-button dialog with a message. Either button closes it and passes the clicked
 * view to one optional listener.
 */
package com.cn.ralronor.yzxds.utils.dialog;

import android.content.Context;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.widget.MyDialog;

public class TipDialog {
    private static TipDialog ourInstance = new TipDialog();
    private MyDialog.Builder builder;
    /**
     * The listener is kept on the singleton across calls, so one that is set once also gets clicks
     * from later tips until it is replaced.
     */
    private ResultListener listener;

    public static TipDialog getInstance() {
        return ourInstance;
    }

    private TipDialog() {
    }

    public void showTip(Context context, String tip) {
        builder = new MyDialog.Builder(context, R.layout.d_tip_2);
        builder.create().show();
        AQuery aqu = new AQuery(builder.dialogView());
        aqu.id(R.id.tvTip).text(tip);
        // Both buttons take the same path, so the listener tells them apart by the view it
        // receives, for example by its id.
        aqu.id(R.id.btnCancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
                if (listener!=null){
                    listener.onResultListener(v);
                }
            }
        });
        aqu.id(R.id.btnSubmit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
                if (listener!=null){
                    listener.onResultListener(v);
                }
            }
        });
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResultListener(View view);
    }
}
