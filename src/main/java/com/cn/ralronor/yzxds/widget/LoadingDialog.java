/*
 * Does all its work in the constructor and keeps no fields, so the texts can't be changed later;
 * children go in top to bottom as title, spinner, message, and each text view is skipped when its
 * string is null or empty.
 */
package com.cn.ralronor.yzxds.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框: a spinner above the message, with the title above both when it is not empty.
 * The view is built in code.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String title, String msg) {
        super(context);
        // Must come before setContentView below, because Android refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only touches outside are ignored; cancelable is left as is, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);

        // 16dp in pixels, e.g. 32 at density 2.0; the message gets half of that, 16px there, as
        // top padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setTextSize(16);
            layout.addView(tvTitle);
        }
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            tvMsg.setGravity(Gravity.CENTER);
            tvMsg.setPadding(0, pad / 2, 0, 0);
            layout.addView(tvMsg);
        }
        setContentView(layout);
    }
}
