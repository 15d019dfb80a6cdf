/*
 * Contract for an object that supplies a time as a string.
 */
package com.cn.ralronor.yzxds.ui.four.act;

public interface ICalendarTime {
    public String getTime();
}
