/*
 * FrameLayout that always measures itself square by passing the width spec as the height spec, and
 * records the width spec's size in rWidth for getrWidth(). setWH only stores its three values;
 * onMeasure reads neither of them.
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SizeFrameLayout extends FrameLayout {
    private boolean mIsScale = false;
    private int mWidth , mHeight;
    private int rWidth;

    public SizeFrameLayout(Context context) {
        super(context);
    }

    public SizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getrWidth() {
        return rWidth;
    }

    public void setWH(int mWidth,int mHeight,boolean isScale ) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        mIsScale = isScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // rWidth is the spec size, not the final measured width: with an AT_MOST spec it is the
        // upper bound. Example: an EXACTLY 300px width spec yields a 300 by 300 layout.
        rWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 高度按宽度测量，保持宽高一致
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
