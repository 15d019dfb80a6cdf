package com.cn.ralronor.yzxds.bean;

/**
 * 银行卡分页（data = {list, totalPage, firstPage, lastPage}; callers read the list as JSON）
 */
public class BankCardPage {
    private long totalPage;

    public long getTotalPage() {
        return totalPage;
    }
}
