package com.cn.ralronor.yzxds.bean;

import org.json.JSONObject;

/**
 * 当前登录会话（仅保存在内存中）
 * <p>
 * LoginAct fills it from the accountLogin "data" object; logout clears it. Nothing here is
 * persisted: the saved account lives in SharedAccount, so after a process restart the session is
 * empty until LoginAct logs in again.
 */
public class UserData {

    /**
     * Created once and never replaced; logging out clears its fields rather than making a new
     * instance.
     */
    private static UserData instance;

    private boolean login;
    private String sessionId;
    private String mobile;
    /** Dialling code without "+", for example "86". */
    private String areaCode;
    /** Whether a payment password has been set. */
    private boolean payPwd;
    /** The login (or personal) "data" object: id, name, head, qrCode, commission, ryToken... */
    private JSONObject userObj;

    private UserData() {
    }

    /**
     * Synchronized so two first callers still get the same instance.
     */
    public static synchronized UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * Null until a login sets it. Callers such as MainAct send it to the server without checking
     * it.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean getPayPwd() {
        return payPwd;
    }

    public void setPayPwd(boolean payPwd) {
        this.payPwd = payPwd;
    }

    /**
     * Returns the stored object itself, so a change made through it is seen by every reader.
     */
    public JSONObject getUserObj() {
        return userObj;
    }

    public void setUserObj(JSONObject userObj) {
        this.userObj = userObj;
    }
}
