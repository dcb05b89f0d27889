package com.brilanex.blueface.app.chat;

/**
 * 聊天消息类型，getText() 为服务端 type 字符串
 */
public enum ChatMsgType {
    TEXT("TEXT"),          // 文本
    VIDEO("VIDEO"),        // 视频呼叫记录 CallMessageBody
    VOICE("VOICE"),        // 语音呼叫记录 CallMessageBody
    PRESENT("PRESENT"),    // 礼物 GiftMessageBody
    ALBUM("ALBUM"),        // 新动态 AlbumMessageBody
    BILL("BILL"),          // 账单 BillMessageBody
    NOTIFY("NOTIFY");      // 通知 NotifyMessageBody

    private final String text;

    ChatMsgType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
