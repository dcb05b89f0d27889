/*
 * Keeps one WebSocket client open for the logged-in phone number and token and passes its events
 * to the bound WebSocketServiceConnectManager instances. Client callbacks arrive on the library's
 * threads and are reposted to the main thread, where all state changes and manager calls happen.
 * Each posted callback first checks that its client is still the current one, so events from a
 * replaced or closed client are dropped. connect always closes the current client first, onClose
 * drives scheduleReconnect, and stopped blocks retries after disconnect, destroy or an
 * invalid-token close.
 */
package com.brilanex.blueface.app.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.websocket.CommonResponse;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天/信令 WebSocket 长连接。
 * 连接地址：AddrUtils.getWebSocketURL() + "?phoneNumber=..&tokenId=.."；
 * 断线自动重连，状态通过广播 com.vto.wsstate (state: 1 断开, 2 已连接, 4 token 失效) 通知页面。
 */
public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";
    public static final String WS_STATE_ACTION = "com.vto.wsstate";
    /** 服务端因 token 无效关闭连接的关闭码 */
    public static final int CLOSE_INVALID_TOKEN = 4001;
    private static final int MAX_RETRY = 5;
    private static final long RETRY_DELAY = 3000;
    private static final long RETRY_DELAY_LONG = 30000;

    /** 连接已打开 */
    public static volatile boolean isConnected = false;

    /**
     * Main-thread handler used both to move client callbacks onto the UI thread and to time
     * reconnects.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Touched only on the main thread; loops iterate over copies so a manager can remove itself
     * during a callback.
     */
    private final List<WebSocketServiceConnectManager> managers = new ArrayList<>();
    private final IBinder binder = new WebSocketBinder();

    /**
     * The current client; posted callbacks compare against it to ignore stale clients.
     */
    private volatile WebSocketClient client;
    private String phoneNumber;
    private String tokenId;
    /** 主动断开（退出登录/token 失效）后不再重连 */
    private boolean stopped;
    /**
     * Counts failed attempts since the last successful open, credential change or explicit
     * reconnect.
     */
    private int retryCount;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    public class WebSocketBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which falls through to the saved credentials.
        String phone = intent == null ? null : intent.getStringExtra("phoneNumber");
        String token = intent == null ? null : intent.getStringExtra("tokenId");
        // An empty token replaces both values with the saved phoneNumber and tokenId, so the pair
        // always comes from one source.
        if (TextUtils.isEmpty(token)) {
            phone = Utils.getValue(this, "phoneNumber");
            token = Utils.getValue(this, "tokenId");
        }
        // Example: a repeated start with the same credentials while a client exists does nothing,
        // but a new token, or no client at all, resets retries and connects now.
        boolean changed = !TextUtils.equals(phone, phoneNumber) || !TextUtils.equals(token, tokenId);
        phoneNumber = phone;
        tokenId = token;
        if (changed || client == null) {
            stopped = false;
            retryCount = 0;
            connect();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Setting stopped and dropping all posted callbacks keeps queued events and retries from
        // running after destroy.
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        closeClient();
        super.onDestroy();
    }

    void addManager(WebSocketServiceConnectManager manager) {
        // Duplicate registrations are ignored.
        if (!managers.contains(manager)) {
            managers.add(manager);
        }
    }

    void removeManager(WebSocketServiceConnectManager manager) {
        managers.remove(manager);
    }

    /** 发送一帧文本，未连接时返回 false */
    boolean sendText(String text) {
        WebSocketClient ws = client;
        // isConnected stays false until onOpen's posted callback runs, so sends during the
        // handshake fail.
        if (ws == null || !isConnected) {
            return false;
        }
        try {
            ws.send(text);
            return true;
        } catch (WebsocketNotConnectedException e) {
            return false;
        }
    }

    void reconnect() {
        // Clears stopped, so this also resumes after disconnect or an invalid-token close.
        stopped = false;
        retryCount = 0;
        connect();
    }

    /** 主动断开，不重连 */
    void disconnect() {
        stopped = true;
        // Only the retry task is removed; other posted callbacks stay queued but find client
        // cleared and return.
        handler.removeCallbacks(reconnectTask);
        closeClient();
    }

    private void closeClient() {
        WebSocketClient ws = client;
        // client is cleared before close(), so the old client's onClose fails the current-client
        // check and schedules no retry.
        client = null;
        isConnected = false;
        if (ws != null) {
            ws.close();
        }
    }

    private void connect() {
        handler.removeCallbacks(reconnectTask);
        closeClient();
        // When stopped or without credentials, no client is created and no retry is scheduled.
        if (stopped || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(tokenId)) {
            return;
        }
        URI uri;
        try {
            // Both values are URL-encoded so characters such as '&' or '+' cannot break the query
            // string.
            uri = new URI(AddrUtils.getWebSocketURL() + "?phoneNumber=" + URLEncoder.encode(phoneNumber, "UTF-8")
                    + "&tokenId=" + URLEncoder.encode(tokenId, "UTF-8"));
        } catch (URISyntaxException | UnsupportedEncodingException e) {
            Log.e(TAG, "WebSocket 地址错误", e);
            // A malformed address is logged and not retried.
            return;
        }
        Log.i(TAG, "连接 " + uri);
        WebSocketClient ws = new Client(uri);
        // Daemon threads keep the client from holding the process open.
        ws.setDaemon(true);
        client = ws;
        // connect() returns at once, and the outcome arrives through onOpen, onError or onClose.
        ws.connect();
    }

    private void scheduleReconnect() {
        if (stopped) {
            return;
        }
        retryCount++;
        // The count is incremented first, so the first failure gives 1. Managers are notified once
        // per streak, exactly at MAX_RETRY (5); later failures keep retrying without notifying
        // again.
        if (retryCount == MAX_RETRY) {
            for (WebSocketServiceConnectManager m : new ArrayList<>(managers)) {
                m.onReconnectError();
            }
        }
        // Example: retryCount 1 to 4 waits 3 s, and 5 and above wait 30 s.
        handler.postDelayed(reconnectTask, retryCount < MAX_RETRY ? RETRY_DELAY : RETRY_DELAY_LONG);
    }

    private void sendState(int state) {
        Intent intent = new Intent(WS_STATE_ACTION);
        // setPackage limits the broadcast to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    private class Client extends WebSocketClient {
        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Ignores an open from a client that connect has already replaced or
                    // closeClient has cleared.
                    if (client != Client.this) return;
                    isConnected = true;
                    // A successful open ends the failure streak, so the next outage starts again
                    // with 3 s delays.
                    retryCount = 0;
                    Log.i(TAG, "已连接");
                    sendState(2);
                    for (WebSocketServiceConnectManager m : new ArrayList<>(managers)) {
                        m.onConnected();
                    }
                }
            });
        }

        @Override
        public void onMessage(final String text) {
            final CommonResponseEntity entity;
            try {
                // Parsing happens on the socket thread; frames that are not JSON objects are
                // logged and dropped.
                entity = new CommonResponseEntity(new JSONObject(text));
            } catch (JSONException e) {
                Log.w(TAG, "无法解析的消息：" + text, e);
                return;
            }
            // 所有页面共用同一个 CommonResponse（靠实体的计数去重）
            final CommonResponse response = new CommonResponse(text, entity);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (client != Client.this) return;
                    // A reply whose result flag is false becomes an ErrorResponse and goes to
                    // every manager's onError instead of onMessage.
                    ErrorResponse error = entity.isResult() ? null
                            : new ErrorResponse(entity.getResultCode(), entity.getResultMsg());
                    for (WebSocketServiceConnectManager m : new ArrayList<>(managers)) {
                        if (error == null) {
                            m.onMessage(response);
                        } else {
                            m.onError(error);
                        }
                    }
                }
            });
        }

        @Override
        public void onClose(final int code, final String reason, boolean remote) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (client != Client.this) return;
                    Log.w(TAG, "连接关闭 code=" + code + " " + reason);
                    // Captured before the reset so that state 1 and onDisconnected go out only
                    // when an open connection dropped; a failed handshake only schedules a retry.
                    boolean wasConnected = isConnected;
                    client = null;
                    isConnected = false;
                    // The invalid-token code sets stopped and sends state 4 even if the connection
                    // never opened, so scheduleReconnect below returns without retrying.
                    if (code == CLOSE_INVALID_TOKEN) {
                        stopped = true;
                        sendState(4);
                    } else if (wasConnected) {
                        sendState(1);
                    }
                    if (wasConnected) {
                        for (WebSocketServiceConnectManager m : new ArrayList<>(managers)) {
                            m.onDisconnected();
                        }
                    }
                    // Every other close, including a failed attempt, counts toward the retry
                    // streak.
                    scheduleReconnect();
                }
            });
        }

        @Override
        public void onError(final Exception ex) {
            Log.w(TAG, "连接错误", ex);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only errors raised before the connection opened reach managers as
                    // onConnectError; errors on an open connection are left to the close handling.
                    if (client != Client.this || isConnected) return;
                    for (WebSocketServiceConnectManager m : new ArrayList<>(managers)) {
                        m.onConnectError(ex);
                    }
                }
            });
        }
    }
}
