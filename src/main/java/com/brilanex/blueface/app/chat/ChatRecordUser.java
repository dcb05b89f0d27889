/*
 * One conversation with another user, read by Gson and updated in place by merge when the server
 * pushes more of it.
 */
package com.brilanex.blueface.app.chat;

import com.brilanex.blueface.app.jsonbean.UserBaseInfo;

/**
 * 与一个用户的会话（Gson 解析，字段名即 JSON 键），messageList 按时间从旧到新
 */
public class ChatRecordUser {
    /** 对方的 userId */
    private String targetId;
    private UserBaseInfo userBaseInfoWsVo;
    private int unreadMsgNub;
    private long lastActiveTime;
    private ChatMessage[] messageList;

    public UserBaseInfo getUserBaseInfoWsVo() {
        return userBaseInfoWsVo;
    }

    public int getUnreadMsgNub() {
        return unreadMsgNub;
    }

    public ChatMessage[] getMessageList() {
        return messageList;
    }

    /**
     * Oldest-first order makes the last element the newest; null when there are no messages.
     */
    public ChatMessage getLastMsg() {
        if (messageList == null || messageList.length == 0) {
            return null;
        }
        return messageList[messageList.length - 1];
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    String getTargetId() {
        return targetId;
    }

    /** 合并服务端推送的同一会话：追加新消息，未读数、活跃时间以推送为准 */
    void merge(ChatRecordUser pushed) {
        // The current user info is kept when the push omits it. The unread count and active time
        // are overwritten even when the push carries 0.
        if (pushed.userBaseInfoWsVo != null) {
            userBaseInfoWsVo = pushed.userBaseInfoWsVo;
        }
        unreadMsgNub = pushed.unreadMsgNub;
        lastActiveTime = pushed.lastActiveTime;
        if (pushed.messageList != null && pushed.messageList.length > 0) {
            // A new array of old plus pushed length is built, for example 5 and 2 give 7, with old
            // messages first to keep oldest-to-newest order; no duplicate check is made.
            int old = messageList == null ? 0 : messageList.length;
            ChatMessage[] all = new ChatMessage[old + pushed.messageList.length];
            if (old > 0) {
                System.arraycopy(messageList, 0, all, 0, old);
            }
            System.arraycopy(pushed.messageList, 0, all, old, pushed.messageList.length);
            messageList = all;
        }
    }
}
