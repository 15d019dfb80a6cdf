/*
 * One card from the bankCard/page list; its fields are filled from outside and only read through
 * getters.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 银行卡（bankCard/page 的 list 项）
 */
public class BankCardList {
    /** 银行卡 id (bankCardId) */
    private long id;
    /** 所属银行 id */
    private long bankId;
    /** 1 = default card. */
    private int isChoice;
    /** 开户支行 */
    private String branch;
    /** 卡号 */
    private String number;
    /** 持卡人 */
    private String name;
    /**
     * The card's bank, with its name and image path; getBank returns null if nothing filled it.
     */
    private Bank bank;

    public long getId() {
        return id;
    }

    public long getBankId() {
        return bankId;
    }

    public int getIsChoice() {
        return isChoice;
    }

    public String getBranch() {
        return branch;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public Bank getBank() {
        return bank;
    }
}
