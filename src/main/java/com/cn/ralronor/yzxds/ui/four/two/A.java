/*
 * An empty public class that declares no fields or methods.
 */
package com.cn.ralronor.yzxds.ui.four.two;

public class A {
}
