/*
 * Single callback that passes an unread message count as a plain int.
 */
package com.cn.ralronor.yzxds.tool.rong.listener;

/**
 * 融云云端获取未读消息回调的监听。
 */
public interface RCloudUnReadMessageCountListener {

    void unRead(int count);

}
