/* Stand-in for the RongCloud IM SDK (not served by any registry): base receiver of push notifications. */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.RongPushClient;

/**
 * Nothing pushes in the stand-in, but a broadcast with ACTION_MESSAGE_ARRIVED or ACTION_MESSAGE_CLICKED
 * and the string extras conversationType (getName() value), targetId, targetUserName, senderId,
 * objectName and pushContent is handed to the matching method.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage m = new PushNotificationMessage();
        m.setConversationType(RongPushClient.ConversationType.fromName(intent.getStringExtra("conversationType")));
        m.setTargetId(intent.getStringExtra("targetId"));
        m.setTargetUserName(intent.getStringExtra("targetUserName"));
        m.setSenderId(intent.getStringExtra("senderId"));
        m.setObjectName(intent.getStringExtra("objectName"));
        m.setPushContent(intent.getStringExtra("pushContent"));
        // The boolean results are ignored here; the SDK shows its own notification or opens the
        // conversation when they are false.
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, m);
        } else if (ACTION_MESSAGE_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, m);
        }
    }

    /** Returns true when the app showed the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** Returns true when the app handled the click itself. */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
