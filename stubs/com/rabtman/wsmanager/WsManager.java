/* Stand-in for com.rabtman.wsmanager.WsManager (not served by any registry): a small WebSocket
 * client over OkHttp 3's WebSocket, written from the app's calls (socket/bg/IMTool):
 * new Builder(ctx).wsUrl(url).client(okHttpClient).build(), setWsStatusListener, startConnect,
 * stopConnect, isWsConnected, sendMessage. It connects to the given URL with the given client and
 * reports open / message / closing / closed / failure to the listener on OkHttp's own threads
 * (not the main thread: the app's onFailure sleeps between its own retries). It does not
 * reconnect by itself; a startConnect after a failure or close reports onReconnect first.
 * Members are the ones IMTool calls. */
package com.rabtman.wsmanager;

import android.content.Context;

import com.rabtman.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WsManager {
    private static final int DISCONNECTED = -1;
    private static final int CONNECTING = 0;
    private static final int CONNECTED = 1;

    private final String wsUrl;
    private final OkHttpClient client;
    private volatile WsStatusListener wsStatusListener;
    private WebSocket webSocket;
    private volatile int currentStatus = DISCONNECTED;
    private boolean connectedBefore;

    private WsManager(Builder builder) {
        this.wsUrl = builder.wsUrl;
        this.client = builder.client != null ? builder.client : new OkHttpClient();
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.wsStatusListener = listener;
    }

    public synchronized boolean isWsConnected() {
        return currentStatus == CONNECTED;
    }

    /** Opens the connection unless one is open or opening. */
    public void startConnect() {
        boolean reconnect;
        synchronized (this) {
            if (currentStatus != DISCONNECTED) {
                return;
            }
            currentStatus = CONNECTING;
            reconnect = connectedBefore;
            connectedBefore = true;
        }
        WsStatusListener l = wsStatusListener;
        if (reconnect && l != null) {
            l.onReconnect();
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUrl).build();
        } catch (RuntimeException e) {
            synchronized (this) {
                currentStatus = DISCONNECTED;
            }
            if (l != null) l.onFailure(e, null);
            return;
        }
        // The lock is held until webSocket is assigned, so callbacks (which take it) see it set.
        synchronized (this) {
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, Response response) {
                    synchronized (WsManager.this) {
                        if (webSocket != socket) return;
                        currentStatus = CONNECTED;
                    }
                    WsStatusListener l = wsStatusListener;
                    if (l != null) l.onOpen(response);
                }

                @Override
                public void onMessage(WebSocket socket, String text) {
                    if (!current(socket)) return;
                    WsStatusListener l = wsStatusListener;
                    if (l != null) l.onMessage(text);
                }

                @Override
                public void onMessage(WebSocket socket, ByteString bytes) {
                    if (!current(socket)) return;
                    WsStatusListener l = wsStatusListener;
                    if (l != null) l.onMessage(bytes);
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    // complete the closing handshake the server started
                    socket.close(code, reason);
                    if (!current(socket)) return;
                    WsStatusListener l = wsStatusListener;
                    if (l != null) l.onClosing(code, reason);
                }

                @Override
                public void onClosed(WebSocket socket, int code, String reason) {
                    if (!release(socket)) return;
                    WsStatusListener l = wsStatusListener;
                    if (l != null) l.onClosed(code, reason);
                }

                @Override
                public void onFailure(WebSocket socket, Throwable t, Response response) {
                    if (!release(socket)) return;
                    WsStatusListener l = wsStatusListener;
                    if (l != null) l.onFailure(t, response);
                }
            });
        }
    }

    /** Closes the connection (code 1000) and reports onClosing / onClosed to the listener. */
    public void stopConnect() {
        WebSocket ws;
        synchronized (this) {
            ws = webSocket;
            webSocket = null;
            currentStatus = DISCONNECTED;
        }
        if (ws == null) {
            return;
        }
        WsStatusListener l = wsStatusListener;
        if (l != null) l.onClosing(1000, "normal close");
        if (!ws.close(1000, "normal close")) {
            ws.cancel();
        }
        if (l != null) l.onClosed(1000, "normal close");
    }

    /** Queues the text on the open connection; false when not connected or not queued. */
    public boolean sendMessage(String msg) {
        WebSocket ws;
        synchronized (this) {
            if (currentStatus != CONNECTED) return false;
            ws = webSocket;
        }
        return ws != null && msg != null && ws.send(msg);
    }

    private synchronized boolean current(WebSocket socket) {
        return webSocket == socket;
    }

    /** Marks the connection gone if socket is the current one; false for a stale socket. */
    private synchronized boolean release(WebSocket socket) {
        if (webSocket != socket) return false;
        webSocket = null;
        currentStatus = DISCONNECTED;
        return true;
    }

    public static final class Builder {
        private String wsUrl;
        private OkHttpClient client;

        public Builder(Context context) {
        }

        public Builder wsUrl(String url) {
            this.wsUrl = url;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
