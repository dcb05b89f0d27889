/*
 * Pairs a raw server message with its parsed entity to satisfy the websocket Response interface;
 * both values are fixed at construction.
 */
package com.brilanex.blueface.app.net.websocket;

import com.brilanex.blueface.app.websocket.Response;

/**
 * 一帧服务端消息：原始文本和解析后的 CommonResponseEntity（所有页面共用同一个实体）
 */
public class CommonResponse implements Response<CommonResponseEntity> {
    private String responseText;
    private CommonResponseEntity responseEntity;

    /**
     * Both values are stored exactly as passed, including null.
     */
    public CommonResponse(String responseText, CommonResponseEntity responseEntity) {
        this.responseText = responseText;
        this.responseEntity = responseEntity;
    }

    @Override
    public String getResponseText() {
        return responseText;
    }

    @Override
    public CommonResponseEntity getResponseEntity() {
        return responseEntity;
    }
}
