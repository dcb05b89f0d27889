/*
 * Receives download progress with a status text, then a success call.
 */
package com.brilanex.blueface.app.chat.MessageBody;

/**
 * 文件消息下载进度回调
 */
public interface ChatCallBack {
    void onProgress(int progress, String status);

    void onSuccess();
}
