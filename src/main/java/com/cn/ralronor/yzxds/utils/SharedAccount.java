/*
 * Stores the saved login in the account preference file through SharedPreferencesTool. The saved
 * login is either an account, password and role from a password login, or a third-party type and
 * ids, plus a first-login flag. getInstance returns one shared object but rebinds the static share
 * to the given context on every call, so it must be called before any other method. Each writer
 * ends with commit. getLoginType reports which kind of login was saved last: 1 for account, 2 for
 * third-party, or 0 when nothing was saved.
 */
package com.cn.ralronor.yzxds.utils;

import android.content.Context;

import com.cn.qt.common.util.tool.SharedPreferencesTool;

/**
 * 存在本地帐号信息
 */
public class SharedAccount {

    private static SharedAccount instance = null;
    private static SharedPreferencesTool share;

    private final String LOGINTYPE_KEY = "logintype";

    private final String MOBILE_KEY = "mobile";//帐号信息

    private final String PASSWORD_KEY = "password";//密码信息

    private final String ROLE_KEY = "role";//角色

    private final String TYPE_KEY = "type";//第三方登录类型

    private final String IDS_KEY = "ids";

    private final String ISFIRST = "isfirst";

    private SharedAccount() {

    }

    public static SharedAccount getInstance(Context mContext) {
        if (instance == null) {
            instance = new SharedAccount();
        }

        share = SharedPreferencesTool
                .getInstance(mContext, "account");
        return instance;
    }

    /***************************************************************************
     * 判断是否有登录信息
     *
     * @return
     */
    public boolean isHaveAccount() {
        // True when a mobile account and its password are both stored, or when a non-zero
        // third-party type and a non-empty ids are stored; either one is enough.
        boolean mobile = false;
        boolean other = false;
        if (!StringUtils.isEmpty(getMobile()) && !StringUtils.isEmpty(getPassword())) {
            mobile = true;
        }

        if (getType() != 0 && !StringUtils.isEmpty(getIds())) {
            other = true;
        }
        if (mobile || other) {
            return true;
        }
        return false;
    }

    /***************************************************************************
     * 保存帐号密码角色信息
     *
     * @param account
     * @param password
     * @param role
     */
    public void save(String account, String password, int role) {
        // An empty account saves nothing, but an empty password is still written. The third-party
        // keys are left as they were, so both sets can coexist.
        if (!StringUtils.isEmpty(account)) {
            share.putInt(LOGINTYPE_KEY, 1);
            share.putString(MOBILE_KEY, account);
            share.putString(PASSWORD_KEY, password);
            share.putInt(ROLE_KEY, role);
            share.commit();
        }
    }

    public void savePwd(String password) {
        share.putString(PASSWORD_KEY, password);
        share.commit();
    }

    /***
     * 保存第三方登录信息
     *
     * @param type
     * @param ids
     */
    public void save(int type, String ids) {
        share.putInt(LOGINTYPE_KEY, 2);
        share.putInt(TYPE_KEY, type);
        share.putString(IDS_KEY, ids);
        share.commit();
    }

    /**
     * 保存是否第一次登录
     * @param isFirst
     */
    public void save(boolean isFirst){
        share.putBoolean(ISFIRST,isFirst);
        share.commit();
    }

    /**
     * 获取是否是第一次登录
     * @return
     */
    public boolean getIsFirst(){
        return share.getBoolean(ISFIRST,false);
    }

    /**
     * 删除密码和角色信息
     */
    public void delete() {
        // The account and login type remain. After this, the password path of isHaveAccount fails,
        // but a stored third-party login still counts.
        share.remove(PASSWORD_KEY);
        share.remove(ROLE_KEY);
        share.commit();
    }

    public void deleteRole(){
        share.remove(ROLE_KEY);
        share.commit();
    }

    /***
     * 获取登录类型(手机登录,第三方登录)
     *
     * @return
     */
    public int getLoginType() {
        return share.getInt(LOGINTYPE_KEY, 0);
    }

    /***************************************************************************
     * 获取第三方登录类型，未保存时默认为0
     *
     * @return
     */
    public int getType() {
        return share.getInt(TYPE_KEY, 0);
    }

    public String getIds() {
        return share.getString(IDS_KEY, "");
    }

    /***************************************************************************
     * 获取手机账号
     */
    public String getMobile() {
        return share.getString(MOBILE_KEY, "");
    }

    /***************************************************************************
     * 获取密码
     */
    public String getPassword() {
        return share.getString(PASSWORD_KEY, "");
    }

    public int getRole() {
        // -1 means no role has been saved, or it was removed by delete or deleteRole.
        return share.getInt(ROLE_KEY,-1);
    }
}
