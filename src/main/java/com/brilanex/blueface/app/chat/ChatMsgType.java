/*
 * Message types whose wire string is simply the constant's name.
 */
package com.brilanex.blueface.app.chat;

/**
 * 聊天消息类型，getText() 为服务端 type 字符串
 */
public enum ChatMsgType {
    TEXT,       // 文本
    VIDEO,      // 视频呼叫记录 CallMessageBody
    VOICE,      // 语音呼叫记录 CallMessageBody
    PRESENT,    // 礼物 GiftMessageBody
    ALBUM,      // 新动态 AlbumMessageBody
    BILL,       // 账单 BillMessageBody
    NOTIFY;     // 通知 NotifyMessageBody

    /**
     * ChatMessage compares type strings against this ignoring case, so renaming a constant changes
     * the value it matches.
     */
    public String getText() {
        return name();
    }
}
