/* Stand-in for the RongCloud IM SDK (not served by any registry): the UI-level facade over RongIMClient.
 * Members are the ones the app and the stand-in's imkit classes call. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds to RongIMClient's in-memory store: the send listener (sees each message first, may change it
 * or stop it by returning null), item providers, user/group info (provider plus cache), unread
 * observers and opening a conversation through the app's rong://&lt;package&gt;/conversation/&lt;type&gt; URI.
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Each returns true when it handled the event itself. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public enum SentMessageErrorCode { UNKNOWN, NOT_CONNECTED }

    public interface OnSendMessageListener {
        /** Returns the message to send (possibly changed), or null to stop it. */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    private static final RongIM INSTANCE = new RongIM();

    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private GroupInfoProvider groupInfoProvider;
    private boolean cacheGroupInfo;
    private ConversationBehaviorListener behaviorListener;
    private OnSendMessageListener sendMessageListener;
    private final Map<String, UserInfo> userCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
        RongIMClient.registerMessageType(TextMessage.class);
        RongIMClient.registerMessageType(ImageMessage.class);
        RongIMClient.registerMessageType(VoiceMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** The provider's @ProviderTag names the body class it draws; a later one replaces an earlier one. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        INSTANCE.templates.put(tag.messageContent(), provider);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /** isCacheUserInfo: keep what the provider returns, so it is asked once per user. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        INSTANCE.userInfoProvider = provider;
        INSTANCE.cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        INSTANCE.groupInfoProvider = provider;
        INSTANCE.cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        INSTANCE.behaviorListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** The stand-in's conversation list always shows the unread count, so this changes nothing. */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    /** The id the next connect reports as its user id (the stand-in cannot read it from a token). */
    public void setCurrentUserInfo(UserInfo userInfo) {
        RongIMClient.getInstance().setCurrentUserId(userInfo == null ? null : userInfo.getUserId());
        if (userInfo != null) refreshUserInfoCache(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
        RongIMClient.getInstance().notifyStoreWatchers();
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        Message toSend = message;
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            toSend = listener.onSend(message);
            if (toSend == null) {
                if (callback != null) callback.onError(message, RongIMClient.ErrorCode.SEND_STOPPED);
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onProgress(Message m, int progress) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(m, progress);
                }
            }

            @Override
            public void onCanceled(Message m) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onCanceled(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (listener != null) listener.onSent(m, null);
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.onSent(m, errorCode == RongIMClient.ErrorCode.NOT_CONNECTED
                            ? SentMessageErrorCode.NOT_CONNECTED : SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    /** Calls observer.onCountChanged now and whenever the unread total over the types changes. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        final UnreadWatch w = new UnreadWatch(observer, types);
        RongIMClient.getInstance().addStoreWatcher(w);
        w.last = RongIMClient.getInstance().countUnread(types);
        observer.onCountChanged(w.last);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, null);
    }

    /** ACTION_VIEW of rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.., with the bundle as extras. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, Bundle bundle) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (bundle != null) intent.putExtras(bundle);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Disconnects and empties the store and the user/group caches. */
    public void logout() {
        userCache.clear();
        groupCache.clear();
        RongIMClient.getInstance().logout();
    }

    // ---- stand-in only: read by the stand-in's conversation views ----

    /** The cached user, else the provider's answer (cached when asked to), else null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo u = userCache.get(userId);
        if (u == null && userInfoProvider != null && userId != null) {
            u = userInfoProvider.getUserInfo(userId);
            if (u != null && cacheUserInfo) userCache.put(userId, u);
        }
        return u;
    }

    public Group getGroupInfo(String groupId) {
        Group g = groupCache.get(groupId);
        if (g == null && groupInfoProvider != null && groupId != null) {
            g = groupInfoProvider.getGroupInfo(groupId);
            if (g != null && cacheGroupInfo) groupCache.put(groupId, g);
        }
        return g;
    }

    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentClass) {
        return templates.get(contentClass);
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    private static final class UnreadWatch implements Runnable {
        final IUnReadMessageObserver observer;
        final Conversation.ConversationType[] types;
        int last;

        UnreadWatch(IUnReadMessageObserver observer, Conversation.ConversationType[] types) {
            this.observer = observer;
            this.types = types;
        }

        @Override
        public void run() {
            int n = RongIMClient.getInstance().countUnread(types);
            if (n != last) {
                last = n;
                observer.onCountChanged(n);
            }
        }
    }
}
