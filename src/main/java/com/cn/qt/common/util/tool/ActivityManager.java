/*
 * Declares an ActivityManager class in the tool package with no members.
 */
package com.cn.qt.common.util.tool;

public class ActivityManager {

}
