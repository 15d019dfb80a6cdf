/* Stand-in for the RongCloud IM SDK (not served by any registry): a conversation's summary.
 * Members are the ones the app and the stand-in's RongIMClient / imkit classes call. */
package io.rong.imlib.model;

import java.util.Locale;

/** Plain data kept up to date by the in-memory store in RongIMClient. */
public class Conversation {

    public enum ConversationType {
        /**
         * Only five types here; the SDK's enum has more, among them DISCUSSION and
         * CUSTOMER_SERVICE.
         */
        PRIVATE, GROUP, PUBLIC_SERVICE, SYSTEM, CHATROOM;

        /** The lower-case name used in the rong:// URIs, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /** Named by the app's RCloudConversationNotificationStatusListener. */
    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private ConversationType conversationType;
    private String targetId;
    private int unreadMessageCount;
    private MessageContent latestMessage;
    private long sentTime;

    /** The title is not kept: the stand-in's list shows the user's or group's name instead. */
    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        return c;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int n) { unreadMessageCount = n; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent m) { latestMessage = m; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
}
