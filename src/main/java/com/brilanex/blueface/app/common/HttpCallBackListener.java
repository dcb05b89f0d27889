/*
 * Callback pair for HttpUtil requests: the raw response text on success, an exception on failure.
 */
package com.brilanex.blueface.app.common;

/**
 * HttpUtil 的回调（主线程）
 */
public interface HttpCallBackListener {
    void onFinish(String response);

    void onError(Exception e);
}
