package com.cn.ralronor.yzxds.bean;

/**
 * 我的粉丝分页（data = {list, totalPage, firstPage, lastPage}; callers read the list as JSON）
 */
public class MyFans {
    private long totalPage;

    public long getTotalPage() {
        return totalPage;
    }
}
