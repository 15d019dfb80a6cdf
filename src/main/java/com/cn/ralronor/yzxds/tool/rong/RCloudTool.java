package com.cn.ralronor.yzxds.tool.rong;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn.ralronor.yzxds.tool.rong.listener.RCloudListener;
import com.cn.ralronor.yzxds.tool.rong.module.SealExtensionModule;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 融云工具：连接、用户信息缓存、打开单聊、退出登录、聊天输入扩展
 */
public class RCloudTool {
    /** getUserInfo returns a user with this id when it has no entry for the id asked. */
    private static final String UNKNOWN_USER_ID = "-1";

    /**
     * Created on first getInstance and kept for the whole process.
     */
    private static RCloudTool tool = null;

    /** 用户信息缓存：userId -> 昵称、头像 */
    private final Map<String, UserInfo> userCache = new HashMap<>();

    private RCloudTool() {

    }

    public static synchronized RCloudTool getInstance() {
        if (tool == null) {
            tool = new RCloudTool();
        }
        return tool;
    }

    /**
     * Connects the logged-in user with the RongCloud token from the login reply. The user's own
     * name and portrait are cached first. The listener hears the result on act's UI thread.
     */
    public void InitUser(final Activity act, String id, String name, String portraitUrl, String ryToken,
                         final RCloudListener listener) {
        // addUserInfo caches the user and returns the UserInfo, which becomes RongIM's current
        // user before connect starts.
        UserInfo self = addUserInfo(id, name, portraitUrl);
        RongIM.getInstance().setCurrentUserInfo(self);

        RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // The callback holds act until RongIM answers; each result is posted to act's UI
                // thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null) {
                            listener.onTokenIncorrect();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final String userId) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(userId);
                        }
                    }
                });
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(errorCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Caches a user's name and portrait (a full URL) and hands them to RongIM, so chats already
     * open show them.
     */
    public synchronized UserInfo addUserInfo(String id, String name, String portraitUrl) {
        // A null or empty portrait means no portrait rather than an empty Uri.
        Uri portrait = TextUtils.isEmpty(portraitUrl) ? null : Uri.parse(portraitUrl);
        UserInfo userInfo = new UserInfo(id, name, portrait);
        // With a null id the UserInfo is still returned, but it is neither cached nor passed to
        // RongIM.
        if (id != null) {
            // A second call for the same id replaces the earlier entry.
            userCache.put(id, userInfo);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
        return userInfo;
    }

    /**
     * The cached user; if there is none, a placeholder whose getUserId() is "-1" (callers then
     * load the user from the server and add it).
     */
    public synchronized UserInfo getUserInfo(String id) {
        // A null id gets the placeholder too.
        UserInfo userInfo = id == null ? null : userCache.get(id);
        if (userInfo == null) {
            // The placeholder is new on each call and never cached, so a later addUserInfo for the
            // id replaces it.
            userInfo = new UserInfo(UNKNOWN_USER_ID, "", null);
        }
        return userInfo;
    }

    /**
     * The app has no group chats and caches no groups: null tells RongIM the group is unknown.
     */
    public Group getGroup(String id) {
        return null;
    }

    /**
     * Opens the private chat with userId through the app's
     * rong://&lt;package&gt;/conversation/private?targetId=..&amp;title=.. address.
     */
    public void startPrivateChat(Context context, String userId, String title) {
        startPrivateChat(context, userId, title, null);
    }

    /**
     * The same, with bundle passed to the chat screen as extras.
     */
    public void startPrivateChat(Context context, String userId, String title, Bundle bundle) {
        // bundle may be null; the three-argument overload passes null.
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE,
                userId, title, bundle);
    }

    /**
     * 退出融云：断开连接并清空用户缓存
     */
    public void LogOut() {
        // Only clearing the map holds the lock; logout runs outside it, so getUserInfo and
        // addUserInfo do not wait on it.
        synchronized (this) {
            userCache.clear();
        }
        RongIM.getInstance().logout();
    }

    /**
     * Puts SealExtensionModule (image + goods recommendation) in place of the default chat input
     * module. Calling it again leaves a single SealExtensionModule.
     */
    public void ExtensionModule() {
        RongExtensionManager manager = RongExtensionManager.getInstance();
        for (IExtensionModule module : manager.getExtensionModules()) {
            // SealExtensionModule is a DefaultExtensionModule too, so an earlier one goes as well.
            if (module instanceof DefaultExtensionModule) {
                manager.unregisterExtensionModule(module);
            }
        }
        // Registered after the loop, so the new module is not removed with the old ones.
        manager.registerExtensionModule(new SealExtensionModule());
    }
}
