/* Stand-in for the RongCloud IM SDK (not served by any registry): the client, kept in memory.
 * Members are the ones the app (RCloudTool, its listeners and screens) and the stand-in's imkit
 * classes call. */
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing leaves the process: a connect succeeds for any non-empty token, a sent message is stored in
 * its conversation (status SENT while connected, FAILED otherwise), and the conversation list, unread
 * counts and history are read back from these in-memory maps. Callbacks run at once on the calling
 * thread. Logout empties the store.
 */
public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        NOT_CONNECTED(-2, "not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        NOT_REGISTERED(-3, "message type not registered"),
        SEND_STOPPED(-4, "stopped by the send listener");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }

        public String getMessage() { return msg; }
    }

    public interface ConnectionStatusListener {
        /**
         * The real enum has more states, among them NETWORK_UNAVAILABLE; this stub keeps five, and
         * of those only CONNECTED, DISCONNECTED and TOKEN_INCORRECT are ever set, so a listener's
         * branches for the other states never run here.
         */
        enum ConnectionStatus {
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() { return value; }

            public String getMessage() { return message; }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are still to come in this batch. */
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final List<Runnable> storeWatchers = new ArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up for the in-memory store. */
    public static void init(Context context) {
    }

    /** Accepts any non-empty token; the user id reported is the one given by setCurrentUserId, else the token. */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        RongIMClient c = INSTANCE;
        if (TextUtils.isEmpty(token)) {
            c.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onTokenIncorrect();
            return c;
        }
        if (c.currentUserId == null) c.currentUserId = token;
        c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(c.currentUserId);
        return c;
    }

    /** Stand-in only: the user id the next connect reports (the token itself says nothing here). */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.statusListener = listener;
    }

    /** Nothing arrives from outside in the stand-in, so the listener is never called. */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
    }

    /** Disconnects and forgets the user and everything stored for them. */
    public void logout() {
        conversations.clear();
        messages.clear();
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        notifyStore();
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        if (statusListener != null) statusListener.onChanged(s);
    }

    /** Registers a body class under its {@link MessageTag} value; only registered bodies can be sent. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type + " has no @MessageTag");
        INSTANCE.messageTypes.put(tag.value(), type);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageContent content = message == null ? null : message.getContent();
        if (content == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
            if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
            return;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || messageTypes.get(tag.value()) != content.getClass()) {
            if (callback != null) callback.onError(message, ErrorCode.NOT_REGISTERED);
            return;
        }
        if (message.getObjectName() == null) message.setObjectName(tag.value());
        boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        store(message);
        if (callback != null) {
            callback.onAttached(message);
            if (!connected) {
                callback.onError(message, ErrorCode.NOT_CONNECTED);
                return;
            }
            if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
            }
            callback.onSuccess(message);
        }
    }

    private void store(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation c = conversations.remove(key);
        if (c == null) c = Conversation.obtain(message.getConversationType(), message.getTargetId(), message.getTargetId());
        conversations.put(key, c);
        c.setLatestMessage(message.getContent());
        c.setSentTime(message.getSentTime());
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        notifyStore();
    }

    /** Newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        getConversationList(callback, Conversation.ConversationType.values());
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        List<Conversation> result = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (wanted.contains(c.getConversationType())) result.add(c);
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        if (callback != null) callback.onSuccess(result);
    }

    /** Oldest first, at most count of the latest. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        List<Message> list = messages.get(key(type, targetId));
        List<Message> result = new ArrayList<>();
        if (list != null) result.addAll(list.subList(Math.max(0, list.size() - count), list.size()));
        if (callback != null) callback.onSuccess(result);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation c = conversations.get(key(type, targetId));
        boolean had = c != null && c.getUnreadMessageCount() > 0;
        if (had) {
            c.setUnreadMessageCount(0);
            notifyStore();
        }
        if (callback != null) callback.onSuccess(c != null);
    }

    /** Stand-in only: the unread total over the given types, read synchronously. */
    public int countUnread(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        int n = 0;
        for (Conversation c : conversations.values()) {
            if (wanted.contains(c.getConversationType())) n += c.getUnreadMessageCount();
        }
        return n;
    }

    /** Stand-in only: run after every change of the stored conversations (imkit's views and unread badges). */
    public void addStoreWatcher(Runnable watcher) {
        if (!storeWatchers.contains(watcher)) storeWatchers.add(watcher);
    }

    public void removeStoreWatcher(Runnable watcher) {
        storeWatchers.remove(watcher);
    }

    /** Stand-in only: runs the store watchers, e.g. after user info changed. */
    public void notifyStoreWatchers() {
        notifyStore();
    }

    private void notifyStore() {
        for (Runnable r : new ArrayList<>(storeWatchers)) r.run();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + "|" + targetId;
    }
}
