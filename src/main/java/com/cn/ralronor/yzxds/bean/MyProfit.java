/*
 * Holds ten double amounts for the user's account view, each read and written through a
 * getter/setter pair with no checks or derived values, so every field stays 0.0 until its setter
 * runs.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 我的账户数据
 */
public class MyProfit {
    /**
     * Several names here (zrcsfws, bzcje_ys, zrcje_ys and the others) also appear in UserHome,
     * where most of them are int; keep both classes in step when a field is added or renamed.
     */
    private double zrcsfws;
    private double bzcje_ys;
    /**
     * Balance and commission are stored exactly as passed in. The setters accept any double,
     * including negative values or NaN.
     */
    private double balance;
    private double bzcje_yf;
    private double bycje_ys;
    private double zrcje_ys;
    private double commission;
    private double zrcje_yf;
    /**
     * Stone is a double here but an int in UserHome, so the same value can lose its fraction
     * depending on which class holds it.
     */
    private double stone;
    private double bycje_yf;

    public double getZrcsfws() {
        return zrcsfws;
    }

    public void setZrcsfws(double zrcsfws) {
        this.zrcsfws = zrcsfws;
    }

    public double getBzcje_ys() {
        return bzcje_ys;
    }

    public void setBzcje_ys(double bzcje_ys) {
        this.bzcje_ys = bzcje_ys;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBzcje_yf() {
        return bzcje_yf;
    }

    public void setBzcje_yf(double bzcje_yf) {
        this.bzcje_yf = bzcje_yf;
    }

    public double getBycje_ys() {
        return bycje_ys;
    }

    public void setBycje_ys(double bycje_ys) {
        this.bycje_ys = bycje_ys;
    }

    public double getZrcje_ys() {
        return zrcje_ys;
    }

    public void setZrcje_ys(double zrcje_ys) {
        this.zrcje_ys = zrcje_ys;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getZrcje_yf() {
        return zrcje_yf;
    }

    public void setZrcje_yf(double zrcje_yf) {
        this.zrcje_yf = zrcje_yf;
    }

    public double getStone() {
        return stone;
    }

    public void setStone(double stone) {
        this.stone = stone;
    }

    public double getBycje_yf() {
        return bycje_yf;
    }

    public void setBycje_yf(double bycje_yf) {
        this.bycje_yf = bycje_yf;
    }
}
