package com.cn.ralronor.yzxds.tool.rong.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cn.ralronor.yzxds.utils.DebugUtil;
import com.cn.ralronor.yzxds.utils.StringUtils;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public  class RongMessageReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        DebugUtil.info( "hello onNotificationMessageArrived");
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        DebugUtil.info( "hello onNotificationMessageClicked");
        RongPushClient.ConversationType conversationType = pushNotificationMessage.getConversationType();
        String senderId = pushNotificationMessage.getTargetId();
        String senderName = pushNotificationMessage.getTargetUserName();
        // Stays false unless a conversation screen is actually started below.
        boolean flag = false;
        //senderId为空的时候,不处理点击
        if(StringUtils.isEmpty(senderId)){
            flag = false;
        }else {
            //打开对应的会话页面
            Intent intent = new Intent();
            // Required because the context here is not an activity, and starting an activity from
            // such a context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
            builder.appendPath("conversation").appendPath(conversationType.getName())
                    .appendQueryParameter("targetId", senderId).appendQueryParameter("title", senderName);

            Uri uri = builder.build();
            // The intent names no component, so the system resolves the target screen only from
            // this URI.
            intent.setData(uri);
            context.startActivity(intent);
            flag = true;
        }
        return flag;
    }




}
