/*
 * Binds one page to WebSocketService and relays in both directions: sends go to the service, and
 * the service calls the package-private methods on the main thread, which forward to the page
 * while it is set. onCreate binds and onDestroy unregisters and unbinds, after which page is null
 * and late events are dropped. onServiceBindSuccess reaches the page only once, when both the
 * binding and an open connection exist, whichever comes last.
 */
package com.brilanex.blueface.app.websocket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.brilanex.blueface.app.net.websocket.CommonResponse;

/**
 * 页面与 WebSocketService 之间的绑定：转发发送请求，把服务的事件（主线程）交给页面
 */
public class WebSocketServiceConnectManager {
    private static final String TAG = "WSConnectManager";

    private Context context;
    private IWebSocketPage page;
    private WebSocketService service;
    /**
     * Result of bindService; unbindService is called only when it was true.
     */
    private boolean isBinding;
    /** onServiceBindSuccess 只通知一次：绑定完成且连接已打开时 */
    private boolean bindNotified;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((WebSocketService.WebSocketBinder) binder).getService();
            service.addManager(WebSocketServiceConnectManager.this);
            // If the socket is already open the page is told now; otherwise onConnected tells it
            // later.
            if (WebSocketService.isConnected) {
                notifyBindSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The manager is not removed from the service's list here.
            service = null;
        }
    };

    public WebSocketServiceConnectManager(Context context, IWebSocketPage page) {
        this.context = context;
        this.page = page;
    }

    public void onCreate() {
        Intent intent = new Intent(context, WebSocketService.class);
        isBinding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void onDestroy() {
        if (service != null) {
            service.removeManager(this);
            service = null;
        }
        if (isBinding) {
            isBinding = false;
            context.unbindService(connection);
        }
        page = null;
    }

    public boolean isWebSocketServiceBindSuccess() {
        return service != null;
    }

    public void sendText(String text) {
        // A missing binding and a failed send are both reported as onSendMessageError(null).
        if (service == null || !service.sendText(text)) {
            Log.w(TAG, "未连接，消息未发送：" + text);
            if (page != null) {
                page.onSendMessageError(null);
            }
        }
    }

    public void reconnect() {
        if (service != null) {
            service.reconnect();
        }
    }

    /** 退出登录：主动断开连接，不再重连 */
    public void onDisconect() {
        if (service != null) {
            service.disconnect();
        }
        // The static flag is cleared even when not bound, so a later bind does not report success
        // from stale state.
        WebSocketService.isConnected = false;
    }

    private void notifyBindSuccess() {
        if (!bindNotified && page != null) {
            bindNotified = true;
            page.onServiceBindSuccess();
        }
    }

    // 以下由 WebSocketService 在主线程调用

    void onConnected() {
        if (page == null) return;
        page.onConnected();
        // page.onConnected runs before the one-time bind notice on the first connection.
        notifyBindSuccess();
    }

    void onDisconnected() {
        if (page != null) page.onDisconnected();
    }

    void onConnectError(Throwable t) {
        if (page != null) page.onConnectError(t);
    }

    void onReconnectError() {
        if (page != null) page.onReconnectError();
    }

    void onMessage(CommonResponse response) {
        if (page != null) page.onMessageResponse(response);
    }

    void onError(ErrorResponse error) {
        if (page != null) page.onSendMessageError(error);
    }
}
