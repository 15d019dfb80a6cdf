/*
 * Receives WsManager callbacks for the live WebSocket. Each text message resets the failure state,
 * stops the socket when the text contains "code":2, and is forwarded to the app as a broadcast
 * through MsgTool. The byte, open, reconnect and close callbacks only log. On failure it schedules
 * up to five delayed reconnects through IMTool on the main thread.
 */
package com.cn.ralronor.yzxds.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cn.ralronor.yzxds.socket.bg.IMTool;
import com.cn.ralronor.yzxds.socket.bg.MsgTool;
import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.Response;

import okio.ByteString;

public class WebSocketWsStatusListener extends WsStatusListener {
    private String TAG = "QALive";
    /**
     * Set to false on failure and back to true by any text message. The delayed retry checks this
     * flag when it fires, not when it is scheduled.
     */
    private boolean connect = true;
    /**
     * Counts the retries scheduled since the last text message. Only onMessage(String) resets it,
     * so once five failures have happened without any message arriving, no more retries are
     * scheduled.
     */
    private int count = 0;

    //通知连接成功
    @Override
    public void onOpen(Response response) {
        super.onOpen(response);
        Log.e(TAG, "onOpen:" + response);

    }

    //通知消息
    @Override
    public void onMessage(String text) {
        super.onMessage(text);
        connect = true;
        count = 0;
        Log.e(TAG, "onMessage text:" + text);


        // This is a plain substring test, so text such as {"code":21} also matches. The text is
        // still broadcast after the socket is stopped.
        if (text.contains("\"code\":2")) {
            //关闭webscoket
            IMTool.getInstance().stopWebSocket();

        }


        MsgTool.getInstance().sendToBroadcastReceiver(text);




    }

    //通知消息
    @Override
    public void onMessage(ByteString bytes) {
        super.onMessage(bytes);

        Log.e(TAG, "onMessage bytes:" + bytes);

    }

    //通知重连
    @Override
    public void onReconnect() {
        super.onReconnect();
        Log.e(TAG, "onReconnect:");

    }

    //连接关闭
    @Override
    public void onClosing(int code, String reason) {
        super.onClosing(code, reason);
        Log.e(TAG, "onClosing:" + reason);


    }

    //关闭完成
    @Override
    public void onClosed(int code, String reason) {
        super.onClosed(code, reason);
        Log.e(TAG, "onClosed");
    }


    //连接失败
    @Override
    public void onFailure(Throwable t, Response response) {
        super.onFailure(t, response);
        Log.e(TAG, "onFailure");


        //连接失败
        connect = false;

        /*socket 断开连接的时候重连: 5秒后在主线程重连同一连接, 不阻塞回调线程*/
        if (count < 5) {
            count++;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a message arrived during the 5000 ms wait, connect is true again and the
                    // retry is skipped. startWebSocket also does nothing when the link is already
                    // connected.
                    if (!connect) {
                        IMTool.getInstance().startWebSocket();
                    }
                }
            }, 5000);
        }

    }

}
