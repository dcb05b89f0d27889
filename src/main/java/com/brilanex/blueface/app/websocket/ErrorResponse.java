/*
 * Holds the error code and message of a server reply that reports failure, as built by
 * WebSocketService from the reply's result fields; both strings are kept as given.
 */
package com.brilanex.blueface.app.websocket;

/**
 * 服务端返回 result=false 的结果：resultCode / resultMsg
 */
public class ErrorResponse {
    private String serverErrorCode;
    private String description;

    public ErrorResponse(String serverErrorCode, String description) {
        this.serverErrorCode = serverErrorCode;
        this.description = description;
    }

    public String getServerErrorCode() {
        return serverErrorCode;
    }

    public String getDescription() {
        return description;
    }
}
