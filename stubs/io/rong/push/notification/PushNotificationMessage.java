/* Stand-in for the RongCloud IM SDK (not served by any registry): what a push notification carries. */
package io.rong.push.notification;

import io.rong.push.RongPushClient;

/** Plain data: the getters are the ones the app's RongMessageReceiver calls, the setters the ones
 *  the stand-in's PushMessageReceiver calls. */
public class PushNotificationMessage {
    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String senderId;
    private String objectName;
    private String pushContent;

    public RongPushClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongPushClient.ConversationType t) { conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String name) { targetUserName = name; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
}
