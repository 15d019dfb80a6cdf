package com.cn.ralronor.yzxds.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 用于创建对话框,链式调用
 */
public class MyDialog extends Dialog {

    /**
     * 构造Dialog: the layout is inflated and the dialog built on the first create(); later calls
     * return the same dialog, so create().isShowing() reports the one already shown.
     */
    public static class Builder {
        private Context context;
        private int layoutId;
        private View view;
        private MyDialog myDialog;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public MyDialog create() {
            if (myDialog == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against a parent so that the layout's own width is kept for the window.
                view = inflater.inflate(layoutId, new FrameLayout(context), false);
                // The root layout's own width. MATCH_PARENT and WRAP_CONTENT are negative, so only
                // a fixed width is kept.
                int width = view.getLayoutParams().width;
                myDialog = new MyDialog(context);
                myDialog.setContentView(view);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Otherwise the screen width less 48dp. For example, 1080 px at density 3.0 gives
                // 1080 - 144 = 936 px.
                myDialog.getWindow().setLayout(width > 0 ? width : dm.widthPixels - (int) (48 * dm.density),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                myDialog.setCanceledOnTouchOutside(true);
            }
            return myDialog;
        }

        /**
         * @return the inflated layout, null before create()
         */
        public View dialogView() {
            return view;
        }

        /**
         * Does nothing before create() or when the dialog is not showing.
         */
        public void dismiss1() {
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
        }
    }

    public MyDialog(Context context) {
        super(context);
        // Must run before setContentView, which Builder.create() calls after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
