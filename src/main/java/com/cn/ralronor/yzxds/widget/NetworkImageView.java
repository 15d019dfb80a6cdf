/*
 * Image view that switches to CENTER scaling while its status is LOADING or FAILED, then restores
 * the scale type the caller asked for once status returns to NONE. setScaleType records a
 * requested type only while status is NONE or null, so the temporary CENTER set by setStatus does
 * not overwrite it.
 */
package com.cn.ralronor.yzxds.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 加载中或加载失败时图片居中显示，恢复后还原原有的缩放方式
 */
public class NetworkImageView extends CheckableImageView {
    private ScaleType srcScaleType;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        srcScaleType = getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        // status is still null while the superclass constructor runs, because field initializers
        // run after super(), so the null check lets scale types applied during construction be
        // recorded.
        if(status == StatusEnum.NONE || status == null) {
            srcScaleType = scaleType;
        }
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
        if(status != StatusEnum.NONE) {
            setScaleType(ScaleType.CENTER);
        } else {
            setScaleType(srcScaleType);
        }
    }

    public enum StatusEnum {
        NONE,
        LOADING,
        FAILED;
    }

    private StatusEnum status = StatusEnum.NONE;


}
