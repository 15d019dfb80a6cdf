/*
 * Gives content providers the shared constants and a TAG naming the concrete subclass.
 */
package com.cn.qt.common.lib;

import android.content.ContentProvider;

public abstract class BaseContentProvider extends ContentProvider implements IBaseConstant {

    protected final String TAG = getClass().getSimpleName();
}
