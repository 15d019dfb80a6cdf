/*
 * Builds and shows a PopupWindow through a chained Builder. The setters record the animation
 * style, placement, height mode and dim level, and show inflates the layout, sizes and places the
 * window, and dims the host Activity's window. The Builder keeps the inflated view and the created
 * window, so getView and dismiss only refer to something after show has run. A dismiss listener
 * restores full opacity, however the popup closes.
 */
package com.cn.ralronor.yzxds.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cn.ralronor.yzxds.R;

/**
 * 用于创建popupwindow,链式调用
 */
public class MyPopupWindow extends PopupWindow {
    /**
     * 构造Popupwindow
     */
    public static class Builder {
        /**
         * Together with asDown, this picks the height: MATCH_PARENT only when both are true, and
         * WRAP_CONTENT in every other case. The width is always MATCH_PARENT.
         */
        private boolean isAll = true;//false时高度和布局wrap_content相同，默认为true
        private boolean asDown = false;//true为展开为下拉显示，false为在底部显示
        /**
         * Stays 0 unless setStyle is called, and is passed unchanged to setAnimationStyle.
         */
        private int style;
        private View view;
        private Context context;
        private int layoutId;
        private MyPopupWindow myPopupWindow;
        /**
         * Alpha used to dim the Activity behind a bottom popup; a drop-down popup keeps 1.0.
         */
        private float alpha = 0.3f;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setAsDown(boolean asDown) {
            this.asDown = asDown;
            return this;
        }

        public Builder setAll(boolean all) {
            isAll = all;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * For a drop-down, downView is the anchor; for a bottom popup, it only supplies the window
         * to show in. The context must be an Activity because dimming casts it. With the defaults,
         * the popup spans the width, wraps its height and sits at the bottom with the background
         * at 0.3.
         */
        public MyPopupWindow show(boolean touchOutSide, final View downView) {
            //获取LayoutInflater实例
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //调用inflate方法加载布局
            view = inflater.inflate(layoutId, null);
            if (!isAll) {
                myPopupWindow = new MyPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            } else {
                if (asDown) {
                    myPopupWindow = new MyPopupWindow(view,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT, true);
                } else {
                    myPopupWindow = new MyPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                }
            }
            myPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
            myPopupWindow.setOutsideTouchable(touchOutSide);
            myPopupWindow.setAnimationStyle(style);

            if (asDown) {
                myPopupWindow.showAsDropDown(downView, 0, 0);
                setBackgroundAlpha(1.0f);
            } else {
                myPopupWindow.showAtLocation(downView,
                        Gravity.BOTTOM, 0, 0);
                setBackgroundAlpha(alpha);
            }
            myPopupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            return myPopupWindow;
        }

        public View getView() {
            return view;
        }

        /**
         * Needs a prior call to show, since myPopupWindow is assigned only there; a popup that is
         * already closed is left alone.
         */
        public void dismiss() {
            if (myPopupWindow.isShowing()) {
                myPopupWindow.dismiss();
            }
        }

        private void setBackgroundAlpha(float bgAlpha) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                    .getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }


    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public MyPopupWindow(Context context) {
        super(context);
    }
}
