/*
 * Stand-in for the app's own server, which can't be had. Written from the app's calls
 * (CloubApi.WEB_URL, socket/bg/IMTool, WebSocketWsStatusListener, IMFactory), not from the real
 * server. This part is the websocket at ws://host:8083/websocket/?request=<sessionId>.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Websocket side of the stand-in: accepts an upgrade only for an open session, keeps the open
 * sockets per session, pushes frames {type, data} and keeps the frames the app sends.
 */
public class WsHub extends Dispatcher {

    /** One frame the app sent on a session's socket. */
    public static final class Frame {
        public final String sessionId;
        public final String text;
        public final long time;

        Frame(String sessionId, String text) {
            this.sessionId = sessionId;
            this.text = text;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return sessionId + ": " + text;
        }
    }

    private final AppServer app;
    private final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();
    private final List<Frame> received = Collections.synchronizedList(new ArrayList<Frame>());

    WsHub(AppServer app) {
        this.app = app;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String sessionId = request.getRequestUrl().queryParameter("request");
        if (!path.equals("/websocket/") && !path.equals("/websocket")) {
            return new MockResponse().setResponseCode(404);
        }
        if (sessionId == null || app.userOfSession(sessionId) == null) {
            AppServer.log("ws refused (no open session): " + sessionId);
            return new MockResponse().setResponseCode(403)
                    .setHeader("Content-Type", "application/json;charset=utf-8")
                    .setBody(AppServer.GSON.toJson(AppServer.expiredBody()));
        }
        return new MockResponse().withWebSocketUpgrade(new Listener(sessionId));
    }

    private final class Listener extends WebSocketListener {
        private final String sessionId;

        Listener(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (app.userOfSession(sessionId) == null) { // logged out meanwhile
                webSocket.close(1008, "session closed");
                return;
            }
            set(sessionId).add(webSocket);
            AppServer.log("ws open: " + sessionId);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(new Frame(sessionId, text));
            AppServer.log("ws frame from " + sessionId + ": " + text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            onMessage(webSocket, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            remove(sessionId, webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            remove(sessionId, webSocket);
            AppServer.log("ws closed: " + sessionId);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            remove(sessionId, webSocket);
            AppServer.log("ws failure: " + sessionId + " " + t);
        }
    }

    private Set<WebSocket> set(String sessionId) {
        Set<WebSocket> s = sockets.get(sessionId);
        if (s == null) {
            sockets.putIfAbsent(sessionId, new CopyOnWriteArraySet<WebSocket>());
            s = sockets.get(sessionId);
        }
        return s;
    }

    private void remove(String sessionId, WebSocket ws) {
        Set<WebSocket> s = sockets.get(sessionId);
        if (s != null) {
            s.remove(ws);
        }
    }

    /** Sends {type, data} to every open socket of the session; returns how many got it. */
    public int push(String sessionId, int type, JsonElement data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.add("data", data);
        return pushRaw(sessionId, AppServer.GSON.toJson(frame));
    }

    /** Sends a text frame as given to every open socket of the session. */
    public int pushRaw(String sessionId, String text) {
        Set<WebSocket> s = sockets.get(sessionId);
        int n = 0;
        if (s != null) {
            for (WebSocket ws : s) {
                if (ws.send(text)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Number of open sockets of the session. */
    public int openCount(String sessionId) {
        Set<WebSocket> s = sockets.get(sessionId);
        return s == null ? 0 : s.size();
    }

    /** Closes the session's sockets (logout, session end). */
    public void closeSession(String sessionId, String reason) {
        Set<WebSocket> s = sockets.remove(sessionId);
        if (s != null) {
            for (WebSocket ws : s) {
                ws.close(1000, reason);
            }
        }
    }

    /** Closes every socket (server stop). */
    void closeAll() {
        for (String id : new ArrayList<>(sockets.keySet())) {
            closeSession(id, "server stop");
        }
    }

    /** Copy of the frames received so far, oldest first. */
    public List<Frame> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
