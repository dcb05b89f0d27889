/*
 * Base for fragments that use the shared WebSocket. Each fragment creates and binds its own
 * connection manager in onCreate and releases it in onDestroy, so events reach it only between
 * those calls. Connection callbacks default to no-ops, while sendText, onMessageResponse and the
 * error callbacks are left to subclasses.
 */
package com.brilanex.blueface.app.websocket;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 使用 WebSocket 的 Fragment：每个 Fragment 绑定自己的连接管理器
 */
public abstract class AbsWebSocketFragment extends Fragment implements IWebSocketPage {

    protected WebSocketServiceConnectManager mConnectManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check prevents a second bind if onCreate runs again on the same instance.
        if (mConnectManager == null) {
            mConnectManager = new WebSocketServiceConnectManager(getActivity(), this);
            mConnectManager.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (mConnectManager != null) {
            mConnectManager.onDestroy();
            // Nulling the field makes reconnect a no-op after destruction.
            mConnectManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void reconnect() {
        if (mConnectManager != null) {
            mConnectManager.reconnect();
        }
    }

    @Override
    public void onServiceBindSuccess() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectError(Throwable t) {
    }

    @Override
    public void onDisconnected() {
    }
}
