package com.brilanex.blueface.app;

import com.brilanex.blueface.app.common.DES;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** A second user acting at the same time, straight against the server stand-in over HTTP and WebSocket. */
class Peer {
    final String phone;
    final String token;
    final String userId;
    private WebSocketClient ws;

    Peer(String phone) {
        this.phone = phone;
        JsonObject u = post(null, "LOGIN", "password", DES.md5Pwd("123456"));
        token = u.get("tokenId").getAsString();
        userId = u.get("userId").getAsString();
    }

    /** One HTTP action as this user; returns its param (fails on an error reply). */
    JsonObject http(String type, String... kv) {
        return post(token, type, kv);
    }

    private JsonObject post(String tokenId, String type, String... kv) {
        try {
            StringBuilder body = new StringBuilder("requestType=" + type + "&phoneNumber=" + phone);
            if (tokenId != null) body.append("&tokenId=").append(tokenId);
            for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestBase.server.httpRoot() + "/peer").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            JsonObject r = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!r.get("result").getAsBoolean()) throw new AssertionError(type + ": " + r);
            return r.getAsJsonObject("param");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** One socket frame as this user (the socket opens on first use). */
    void send(String type, String opera, String... kv) {
        try {
            if (ws == null) {
                ws = new WebSocketClient(new URI(AppTestBase.server.wsUrl() + "?phoneNumber=" + phone + "&tokenId=" + token)) {
                    public void onOpen(ServerHandshake h) { }
                    public void onMessage(String m) { }
                    public void onClose(int code, String reason, boolean remote) { }
                    public void onError(Exception e) { }
                };
                ws.connectBlocking(5, TimeUnit.SECONDS);
            }
            JsonObject f = new JsonObject();
            f.addProperty("type", type);
            f.addProperty("opera", opera);
            for (int i = 0; i < kv.length; i += 2) f.addProperty(kv[i], kv[i + 1]);
            ws.send(f.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void close() {
        if (ws != null) ws.close();
    }
}
