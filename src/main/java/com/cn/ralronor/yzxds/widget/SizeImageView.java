package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片：高度始终等于宽度
 */
public class SizeImageView extends ImageView {

    public SizeImageView(Context context) {
        super(context);
    }

    public SizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measured as an ImageView first, then the height is forced to the measured width, so the
     * drawable's aspect ratio never changes the square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes, so the ImageView never measures against the
        // parent's height. The measured height is replaced just after.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        // 高度按宽度设置，保持宽高一致
        setMeasuredDimension(width, width);
    }
}
