/*
 * Declares an empty public class with no fields or methods.
 */
package com.cn.ralronor.yzxds.tool;

public class A {
}
