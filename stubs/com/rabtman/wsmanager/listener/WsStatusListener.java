/* Stand-in for com.rabtman.wsmanager (WsManager, not served by any registry): the status
 * listener a WsManager reports to; every method is an empty default the app overrides
 * (socket/WebSocketWsStatusListener calls super in each). */
package com.rabtman.wsmanager.listener;

import okhttp3.Response;
import okio.ByteString;

public abstract class WsStatusListener {
    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onMessage(ByteString bytes) {
    }

    public void onReconnect() {
    }

    public void onClosing(int code, String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
