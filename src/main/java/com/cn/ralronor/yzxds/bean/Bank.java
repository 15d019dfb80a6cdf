package com.cn.ralronor.yzxds.bean;

/**
 * 银行
 */
public class Bank {
    private String name;
    /** Relative path, prefixed with CloubApi.SERVLET_URL_IMAGE2 by callers. */
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
