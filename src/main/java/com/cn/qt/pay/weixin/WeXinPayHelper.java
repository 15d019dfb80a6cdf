/*
 * Placeholder for WeChat pay support; the class has no members.
 */
package com.cn.qt.pay.weixin;

public class WeXinPayHelper {
}
