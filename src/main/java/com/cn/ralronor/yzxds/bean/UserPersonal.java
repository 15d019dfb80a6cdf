package com.cn.ralronor.yzxds.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息（user/personal、adviser/user/personal 的 data）
 */
public class UserPersonal {
    private String name;
    private String head;
    private String mobile;
    /** 问答规则 */
    private String askRules;
    /** 0 = 男, anything else = 女. */
    private int sex;
    /** 1 = 已加V. */
    private int level;
    /** 0 offline, 1 online, 2 busy. */
    private int onLine;
    /** 技能标签 */
    private List<ServiceList> serviceList;

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAskRules() {
        return askRules;
    }

    /**
     * Test for 0 (男); every other value, not only one code, means 女.
     */
    public int getSex() {
        return sex;
    }

    /**
     * Only 1 means 已加V; any other value means it has not.
     */
    public int getLevel() {
        return level;
    }

    public int getOnLine() {
        return onLine;
    }

    /**
     * Never null: callers iterate over it directly, so a missing or null "serviceList" reads as
     * an empty list.
     */
    public List<ServiceList> getServiceList() {
        if (serviceList == null) {
            serviceList = new ArrayList<ServiceList>();
        }
        return serviceList;
    }
}
