/*
 * Gives broadcast receivers the shared constants and a TAG naming the concrete subclass.
 */
package com.cn.qt.common.lib;

import android.content.BroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver implements IBaseConstant {

    protected final String TAG = getClass().getSimpleName();
}
