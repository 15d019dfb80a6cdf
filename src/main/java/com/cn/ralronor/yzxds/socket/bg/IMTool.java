/*
 * Owns the single WsManager used for the app's WebSocket. sendLogin rebuilds it from the current
 * session id, and startWebSocket and stopWebSocket act on whichever instance currently exists.
 * sendMsg needs a session id; if the link is down it first calls sendLogin and then sends only if
 * the link is already up. getInstance and sendMsg are synchronized, while the other methods are
 * not.
 */
package com.cn.ralronor.yzxds.socket.bg;

import com.cn.ralronor.yzxds.bean.UserData;
import com.cn.ralronor.yzxds.mgr.MyApplication;
import com.cn.ralronor.yzxds.socket.WebSocketWsStatusListener;
import com.cn.ralronor.yzxds.url.CloubApi;
import com.cn.ralronor.yzxds.url.tool.HttpTool;
import com.cn.ralronor.yzxds.utils.StringUtils;
import com.rabtman.wsmanager.WsManager;

import okhttp3.OkHttpClient;

public class IMTool {
    private static IMTool tool = null;
    /**
     * Null until the first sendLogin that finds a session id. Each later sendLogin replaces it
     * with a new manager and a new listener.
     */
    private WsManager wsManager;


    private IMTool() {

    }

    public static synchronized IMTool getInstance() {
        if (tool == null) {
            tool = new IMTool();
        }
        return tool;
    }


    /**
     * Returns false only when there is no session id. It returns true even if building or
     * connecting threw, because the exception is only printed.
     */
    public boolean sendLogin() {
        try {
            String sessionId = UserData.getInstance().getSessionId();
            if (StringUtils.isEmpty(sessionId)) {
                //没有会话 不连接
                return false;
            }
            // The previous manager is stopped before a new one is built, so two connections are
            // not left open at once.
            stopWebSocket();

            OkHttpClient client = HttpTool.getInstance().getOkHttpClient();
            //建立Socket 连接
            wsManager = new WsManager.Builder(MyApplication.getAppContext()).wsUrl(CloubApi.WEB_URL + sessionId).client(client).build();

            wsManager.setWsStatusListener(new WebSocketWsStatusListener());
            wsManager.startConnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /***
     * 开始连接
     */
    public void startWebSocket() {
        // Does nothing before the first successful sendLogin, and does nothing when the socket is
        // already connected.
        if (wsManager != null) {
            if (!wsManager.isWsConnected()) {
                wsManager.startConnect();
            }
        }
    }


    /***
     * 关闭连接
     */
    public void stopWebSocket() {
        if (wsManager != null) {
            wsManager.stopConnect();
        }
    }


    /***
     * 发送消息
     */
    public synchronized boolean sendMsg(String msg) {
        // No session id means no message is sent and no reconnect is attempted.
        String sessionId = UserData.getInstance().getSessionId();
        if (StringUtils.isEmpty(sessionId)) {
            //没有会话 不发送
            return false;
        }

        if (wsManager == null || !wsManager.isWsConnected()) {
            /**
             * 重新连接
             */
            sendLogin();

        }

        // This checks wsManager again right after sendLogin. The new link comes up later, so the
        // message is not sent and false is returned; nothing queues it for a later retry.
        if (wsManager.isWsConnected()) {
            return wsManager.sendMessage(msg);//是否发送成功可根据返回值来判断

        }


        return false;
    }


}
