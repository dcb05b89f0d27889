/*
 * Holds one chat message as parsed by Gson and builds its typed MessageBody on the first getBody
 * call, choosing the class by comparing the type string with each ChatMsgType, ignoring case. The
 * result is cached, so the body is built once per object.
 */
package com.brilanex.blueface.app.chat;

import com.brilanex.blueface.app.chat.MessageBody.AlbumMessageBody;
import com.brilanex.blueface.app.chat.MessageBody.BillMessageBody;
import com.brilanex.blueface.app.chat.MessageBody.CallMessageBody;
import com.brilanex.blueface.app.chat.MessageBody.GiftMessageBody;
import com.brilanex.blueface.app.chat.MessageBody.MessageBody;
import com.brilanex.blueface.app.chat.MessageBody.NotifyMessageBody;
import com.brilanex.blueface.app.chat.MessageBody.TextMessageBody;

import java.sql.Timestamp;

/**
 * 一条聊天消息（Gson 解析，字段名即 JSON 键）。
 * message 为文本，或非文本类型的 JSON 字符串，按 type 生成对应的 MessageBody。
 */
public class ChatMessage {
    private String type;
    private String message;
    private Timestamp createTime;
    private ChatMsgStatus status;
    private boolean received;

    /**
     * transient keeps Gson from reading or writing it, so it starts null and getBody fills it.
     */
    private transient MessageBody body;

    public MessageBody getBody() {
        if (body == null) {
            // A null message becomes an empty string, so the body constructors never receive null.
            String msg = message == null ? "" : message;
            if (ChatMsgType.VIDEO.getText().equalsIgnoreCase(type)
                    || ChatMsgType.VOICE.getText().equalsIgnoreCase(type)) {
                CallMessageBody call = new CallMessageBody(msg);
                // VIDEO and VOICE share CallMessageBody; this flag alone tells them apart.
                call.setVoice(ChatMsgType.VOICE.getText().equalsIgnoreCase(type));
                body = call;
            } else if (ChatMsgType.PRESENT.getText().equalsIgnoreCase(type)) {
                body = new GiftMessageBody(msg);
            } else if (ChatMsgType.ALBUM.getText().equalsIgnoreCase(type)) {
                body = new AlbumMessageBody(msg);
            } else if (ChatMsgType.BILL.getText().equalsIgnoreCase(type)) {
                body = new BillMessageBody(msg);
            } else if (ChatMsgType.NOTIFY.getText().equalsIgnoreCase(type)) {
                body = new NotifyMessageBody(msg);
            } else {
                // TEXT, unknown and null types all fall back to a text body.
                body = new TextMessageBody(msg);
            }
        }
        return body;
    }

    /**
     * Package-private; ChatRecordsMgr reads it for the type of a message summary.
     */
    String getType() {
        return type;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public boolean isHasStatus(ChatMsgStatus s) {
        // Enum identity comparison; a null argument matches only when status is null too.
        return status == s;
    }

    /** 对方已读 */
    public boolean isReceived() {
        return received;
    }
}
