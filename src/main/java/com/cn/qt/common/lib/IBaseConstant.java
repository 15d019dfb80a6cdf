package com.cn.qt.common.lib;

/**
 * Marker for the base classes; it declares no constants.
 */
public interface IBaseConstant {
}
