/*
 * Two send outcomes, matched by Gson against the status name.
 */
package com.brilanex.blueface.app.chat;

/**
 * 自己发出的消息的发送状态（JSON 中为常量名）
 */
public enum ChatMsgStatus {
    SUCCESS,
    FAIL
}
