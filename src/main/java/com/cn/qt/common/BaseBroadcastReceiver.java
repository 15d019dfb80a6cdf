/*
 * Abstract receiver base that exposes the concrete subclass's simple name as TAG.
 */
package com.cn.qt.common;

import android.content.BroadcastReceiver;

import com.cn.qt.common.lib.IBaseConstant;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver implements IBaseConstant{

	protected final String TAG = getClass().getSimpleName();

}
