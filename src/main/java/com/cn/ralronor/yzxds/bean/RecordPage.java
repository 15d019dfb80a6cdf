package com.cn.ralronor.yzxds.bean;

/**
 * 收益明细分页（data = {list, totalPage, firstPage, lastPage}; callers read the list as JSON）
 */
public class RecordPage {
    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }
}
