/*
 * Gives control classes a TAG set to the concrete subclass's simple name.
 */
package com.cn.qt.common.lib;

public class BaseControl {

    protected final String TAG = getClass().getSimpleName();
}
