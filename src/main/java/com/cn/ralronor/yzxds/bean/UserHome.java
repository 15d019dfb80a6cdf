/*
 * Carries the data for a user's home page: identity and profile strings, a level and title, an ask
 * price, the account amounts, and the wdxx and titleType ints. It is a plain holder in which each
 * field has one getter and one setter that store or return the value unchanged, with no
 * validation. Fields left unset keep Java defaults: null for the String fields, 0 for the int
 * fields and 0.0 for the double fields. Because MyProfit shares several field names with different
 * number types, copying values between the two classes needs care to avoid truncation.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 个人主页数据
 */
public class UserHome {
    /**
     * AdsImage, title, head, phone and name start as null and stay null unless their setters run,
     * so callers should check them before using them.
     */
    private String adsImage;
    /**
     * AskPrice and balance are double, while bzcje_ys, zrcje_ys, zrcje_yf and bycje_ys are int.
     * Passing a fractional amount through those int setters requires a cast that drops the
     * decimals.
     */
    private double askPrice;
    private int level;
    private double bzcje_yf;
    private int sex;
    private int bycje_ys;
    private String title;
    private int zrcje_yf;
    /**
     * UserId and id are separate fields with separate setters. Nothing here keeps them equal, so
     * code must pick the one it means.
     */
    private int userId;
    private int stone;
    private String head;
    private int zrcsfws;
    private int bzcje_ys;
    private double balance;
    private String phone;
    private String name;
    private int zrcje_ys;
    private int wdxx;
    private int id;
    private double bycje_yf;
    /**
     * TitleType is an int kept apart from the title string, and no code here ties the two
     * together.
     */
    private int titleType;

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(double askPrice) {
        this.askPrice = askPrice;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getBzcje_yf() {
        return bzcje_yf;
    }

    public void setBzcje_yf(double bzcje_yf) {
        this.bzcje_yf = bzcje_yf;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBycje_ys() {
        return bycje_ys;
    }

    public void setBycje_ys(int bycje_ys) {
        this.bycje_ys = bycje_ys;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getZrcje_yf() {
        return zrcje_yf;
    }

    public void setZrcje_yf(int zrcje_yf) {
        this.zrcje_yf = zrcje_yf;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getStone() {
        return stone;
    }

    public void setStone(int stone) {
        this.stone = stone;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getZrcsfws() {
        return zrcsfws;
    }

    public void setZrcsfws(int zrcsfws) {
        this.zrcsfws = zrcsfws;
    }

    public int getBzcje_ys() {
        return bzcje_ys;
    }

    public void setBzcje_ys(int bzcje_ys) {
        this.bzcje_ys = bzcje_ys;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getZrcje_ys() {
        return zrcje_ys;
    }

    public void setZrcje_ys(int zrcje_ys) {
        this.zrcje_ys = zrcje_ys;
    }

    public int getWdxx() {
        return wdxx;
    }

    public void setWdxx(int wdxx) {
        this.wdxx = wdxx;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdsImage() {
        return adsImage;
    }

    public void setAdsImage(String adsImage) {
        this.adsImage = adsImage;
    }

    public double getBycje_yf() {
        return bycje_yf;
    }

    public void setBycje_yf(double bycje_yf) {
        this.bycje_yf = bycje_yf;
    }
}
