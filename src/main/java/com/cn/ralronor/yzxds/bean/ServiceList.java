/*
 * One service item name, shown as a skill tag in the personal profile.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 服务项目（技能标签）
 */
public class ServiceList {
    private String name;

    public String getName() {
        return name;
    }
}
