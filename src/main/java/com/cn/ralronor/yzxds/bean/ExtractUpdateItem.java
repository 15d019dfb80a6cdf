/*
 * One withdrawal record: when it was made, its number, the amount, the bank card details and the
 * review state, all read through getters only.
 */
package com.cn.ralronor.yzxds.bean;

/**
 * 提现记录
 */
public class ExtractUpdateItem {
    private String createTime;
    /** 提现单号 */
    private String no;
    private double money;
    /**
     * Number, holder, bank and branch of the card named in this withdrawal.
     */
    private String bankNumber;
    private String bankUser;
    private String bankName;
    private String bankBranch;
    /** 0 pending (can cancel), 1 approved, 2 rejected, 3 cancelled, 4 paid. */
    private int state;

    public String getCreateTime() {
        return createTime;
    }

    public String getNo() {
        return no;
    }

    public double getMoney() {
        return money;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getBankUser() {
        return bankUser;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    /**
     * Only state 0 is listed as cancellable; compare it against the codes noted on the field.
     */
    public int getState() {
        return state;
    }
}
