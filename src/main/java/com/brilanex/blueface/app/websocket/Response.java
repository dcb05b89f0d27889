/*
 * Generic reply wrapper that pairs the raw frame text with the entity parsed from it.
 */
package com.brilanex.blueface.app.websocket;

/**
 * 服务端推送/回复的一帧数据：原始文本 + 解析后的实体
 */
public interface Response<T> {
    String getResponseText();

    T getResponseEntity();
}
