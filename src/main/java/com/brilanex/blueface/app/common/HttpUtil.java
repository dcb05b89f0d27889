/*
 * Sends a GET request through one shared AsyncHttpClient and passes the raw response body as text
 * to an HttpCallBackListener.
 */
package com.brilanex.blueface.app.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 简单GET请求，返回原始文本（微信接口等）
 */
public class HttpUtil {

    /**
     * Shared by every request, so all calls reuse one client and its settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void sendHttpRequest(String url, final HttpCallBackListener listener) {
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null listener turns the request into fire-and-forget.
                if (listener != null) {
                    listener.onFinish(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (listener != null) {
                    // A throwable that is not an Exception, or a null one, is wrapped in an
                    // Exception carrying the status, e.g. HTTP 500, so onError always receives an
                    // Exception.
                    listener.onError(throwable instanceof Exception ? (Exception) throwable
                            : new Exception("HTTP " + statusCode, throwable));
                }
            }
        });
    }
}
