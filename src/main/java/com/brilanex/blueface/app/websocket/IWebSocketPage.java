/*
 * Contract between a page and its WebSocketServiceConnectManager: the page sends through sendText
 * and reconnect, and it receives connection state, parsed replies and server or send errors.
 */
package com.brilanex.blueface.app.websocket;

import java.util.Map;

/**
 * 使用 WebSocket 的页面（Activity / Fragment），回调都在主线程
 */
public interface IWebSocketPage {
    void sendText(String type, String action, Map<String, Object> params);

    void reconnect();

    void onServiceBindSuccess();

    void onConnected();

    void onConnectError(Throwable t);

    void onDisconnected();

    void onMessageResponse(Response message);

    /** errorResponse 为 null 表示网络错误（未连接） */
    void onSendMessageError(ErrorResponse errorResponse);

    /**
     * Sent when the service's consecutive retry count reaches its limit; retries still continue
     * afterwards at the longer interval.
     */
    void onReconnectError();
}
