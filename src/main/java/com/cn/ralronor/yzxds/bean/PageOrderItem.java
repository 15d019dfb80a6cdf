/*
 * One service order as listed and handed to EditResultAct: the customer, the service, its time
 * window, a birth date, a count and the state.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 服务订单项（EditResultAct 的 "PageOrderItem" 参数）
 */
public class PageOrderItem {
    private int id;
    private String userHead;
    private String name;
    private String serviceName;
    /** "yyyy-MM-dd HH:mm..." */
    private String startTime;
    /** "yyyy-MM-dd HH:mm..." */
    private String endTime;
    /**
     * Kept as the raw string from the reply; nothing here parses it.
     */
    private String birthDate;
    private int count;
    /** 1..3 */
    private int state;

    public int getId() {
        return id;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getName() {
        return name;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Both times are raw strings, so a caller that cuts out the date or the time relies on the
     * format noted on the fields.
     */
    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getCount() {
        return count;
    }

    public int getState() {
        return state;
    }
}
