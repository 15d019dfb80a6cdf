/*
 * The company culture data from culture/get: an image, content, an introduction and an address,
 * all kept as strings and read through getters only.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 企业文化（culture/get 的 data）
 */
public class GetCulture {
    private String image;
    private String content;
    private String introduce;
    private String address;

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAddress() {
        return address;
    }
}
