/*
 * Checked exception type that also brings the shared constants to its subclasses.
 */
package com.cn.qt.common.lib;

public class BaseException extends Exception implements IBaseConstant {

    private static final long serialVersionUID = -7157241910640575948L;

}
