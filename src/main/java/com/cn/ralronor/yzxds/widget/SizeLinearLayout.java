/*
 * LinearLayout that measures square by reusing the width spec for height and saves the width
 * spec's size in rWidth for getrWidth(). The width, height and flag stored by setWH are not used
 * when measuring.
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeLinearLayout extends LinearLayout {
    private boolean mIsScale = false;
    private int mWidth , mHeight;
    private int rWidth;

    public SizeLinearLayout(Context context) {
        super(context);
    }

    public SizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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
        // This is the spec's size rather than the measured width, so under AT_MOST it is only the
        // limit. Example: an exact 200px width spec measures to 200 by 200.
        rWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 高度按宽度测量，保持宽高一致
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
