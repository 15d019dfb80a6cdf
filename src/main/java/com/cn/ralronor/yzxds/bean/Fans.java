/*
 * One fan in the fans list, with a portrait, a name and a grade that selects one of seven images
 * or none.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 粉丝
 */
public class Fans {
    private String head;
    private String name;
    /** 0 = no grade image, 1..7 = grade images. */
    private int grade;

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public int getGrade() {
        return grade;
    }
}
