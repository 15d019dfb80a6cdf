package com.cn.ralronor.yzxds.bean;

/**
 * 提现记录分页（data = {list, totalPage, firstPage, lastPage}; callers read the list as JSON）
 */
public class ExtractPage {
    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }
}
