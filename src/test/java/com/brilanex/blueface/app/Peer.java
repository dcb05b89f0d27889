/*
 * Acts as a second user outside the app: it logs in over HTTP when built, sends form-encoded
 * actions to the server's /peer path, and can hold its own WebSocket. Every frame the socket
 * receives goes into two queues. send consumes one queue to wait for its own answer, and next
 * consumes the other to look for a given type and opera. So a frame that answered send is still
 * waiting in the other queue for next. Peers opened with online are kept in a static list until
 * closeAll closes them. A socket opened lazily by send must be closed with close.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A second user acting at the same time, straight against the server stand-in over HTTP and WebSocket. */
public class Peer {
    /**
     * Static and shared by all tests in the run. closeAll empties it, and the call tests call
     * closeAll after each test.
     */
    private static final List<Peer> online = new ArrayList<>();
    public final String phone, token, id;
    private WebSocketClient ws;
    /** Every frame the server sends this user's socket (next() takes them); replies: the same, for send()'s wait. */
    private final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>(), replies = new LinkedBlockingQueue<>();

    /**
     * Each construction logs the phone in afresh and keeps the token it gets, so building a second
     * Peer for the same phone gives a new token. A failed login throws AssertionError from post.
     */
    public Peer(String phone) {
        this.phone = phone;
        JsonObject u = post("LOGIN", "phoneNumber", phone, "password", DES.md5Pwd("123456"));
        token = u.get("tokenId").getAsString();
        id = u.get("userId").getAsString();
    }

    /** A user with the socket open from the start (to be called, invited, written to); closeAll() closes it. */
    public static Peer online(String phone) {
        Peer p = new Peer(phone);
        // The socket is connected before the peer is recorded, so a failed connect leaves nothing
        // in the list.
        p.connect();
        online.add(p);
        return p;
    }

    public static void closeAll() {
        // Closes each socket and waits for it to shut, then forgets every peer so the next test
        // starts with none.
        for (Peer p : online) p.close();
        online.clear();
    }

    /** One HTTP action as this user; returns its param (fails on an error reply). */
    public JsonObject http(String type, String... kv) {
        // The session pairs go in front of the caller's pairs. For example,
        // http("FIND_USER_BY_ID", "userId", "u1") posts phoneNumber, tokenId, then userId.
        return post(type, with(kv, "phoneNumber", phone, "tokenId", token));
    }

    /** Registers another person's phone (password 123456) with these profile fields. */
    public static void register(String phone, String... kv) {
        post("REGEDIT", with(kv, "phoneNumber", phone, "password", DES.md5Pwd("123456")));
    }

    /** kv with the pairs `first` in front. */
    public static String[] with(String[] kv, String... first) {
        // Copies first into a larger array and appends kv after it. For example, with({"a","1"},
        // "p","x") gives {"p","x","a","1"}.
        String[] all = Arrays.copyOf(first, first.length + kv.length);
        System.arraycopy(kv, 0, all, first.length, kv.length);
        return all;
    }

    /** One HTTP action straight to the server, no session given; returns its param (fails on an error reply). */
    public static JsonObject post(String type, String... kv) {
        // Every peer action goes to the same path. The request type alone selects the action.
        JsonObject r = reply("/peer", type, kv);
        // A false result becomes an AssertionError carrying the whole reply, so the test fails
        // with the server's answer in view.
        if (!r.get("result").getAsBoolean()) throw new AssertionError(type + ": " + r);
        return r.getAsJsonObject("param");
    }

    /** The reply envelope of one HTTP action posted to root + path. */
    public static JsonObject reply(String path, String type, String... kv) {
        try {
            StringBuilder body = new StringBuilder("requestType=" + type);
            // Only values are URL-encoded. Keys go in as given, and an odd number of kv entries
            // runs past the array.
            for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestBase.server.httpRoot() + path).openConnection();
            // Writing a request body makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            // An error status makes getInputStream throw IOException. That is wrapped below, so it
            // never returns a JSON error envelope.
            try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void connect() {
        try {
            // The phone and token go into the query string unencoded.
            ws = new WebSocketClient(new URI(AppTestBase.server.wsUrl() + "?phoneNumber=" + phone + "&tokenId=" + token)) {
                public void onOpen(ServerHandshake h) { }
                // Runs on the socket client's own thread. The blocking queues let test code take
                // frames from the test thread.
                public void onMessage(String m) {
                    JsonObject f = JsonParser.parseString(m).getAsJsonObject();
                    frames.add(f);
                    replies.add(f);
                }
                public void onClose(int code, String reason, boolean remote) { }
                public void onError(Exception e) { }
            };
            // The AssertionError is an Error, not an Exception, so it escapes the catch below
            // unwrapped.
            if (!ws.connectBlocking(10, TimeUnit.SECONDS)) throw new AssertionError("no socket for " + phone);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** One socket frame as this user, once answered (the socket opens on first use). */
    public void send(String type, String opera, String... kv) {
        try {
            // Opens the socket on first use. A peer made with the constructor alone starts without
            // one.
            if (ws == null) connect();
            JsonObject f = new JsonObject();
            f.addProperty("type", type);
            f.addProperty("opera", opera);
            // The nanosecond clock makes each callBackId differ between sends, so a reply can be
            // matched to its request.
            f.addProperty("callBackId", "peer" + System.nanoTime());
            // Every extra value is sent as a JSON string.
            for (int i = 0; i < kv.length; i += 2) f.addProperty(kv[i], kv[i + 1]);
            ws.send(f.toString());
            // Each poll waits up to 10 s. Frames that match neither the callBackId nor the same
            // type/opera are dropped from this queue and the wait goes on. So the loop ends only
            // on a match, or after 10 s with no frames at all.
            for (JsonObject r; (r = replies.poll(10, TimeUnit.SECONDS)) != null; ) {   // its reply (or the push to both sides): done
                if (r.get("callBackId").getAsString().equals(f.get("callBackId").getAsString())
                        || type.equals(r.get("type").getAsString()) && opera.equals(r.get("opera").getAsString())) return;
            }
            // Thrown outside the try's Exception catch only in the sense that it is an Error, so
            // it reaches the test as is.
            throw new AssertionError("no reply to " + type + "/" + opera);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The param of the next frame of this type/opera (a failed one fails the test); other frames are dropped. */
    public JsonObject next(String type, String opera) throws InterruptedException {
        // One 15-second deadline covers the whole search, however many frames are skipped along
        // the way.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Running the app's pending main-thread work on each round lets the app act on its
            // side while this thread waits for the server.
            AppTestBase.idle();
            JsonObject f = frames.poll(50, TimeUnit.MILLISECONDS);
            // Frames of other types are taken off the frames queue and lost. A later next for them
            // will not see them.
            if (f == null || !type.equals(f.get("type").getAsString()) || !opera.equals(f.get("opera").getAsString())) continue;
            if (!f.get("result").getAsBoolean()) throw new AssertionError(f.toString());
            return f.getAsJsonObject("param");
        }
        throw new AssertionError("no " + type + "/" + opera);
    }

    public void close() {
        try {
            // A peer that never connected has nothing to close. The field is not cleared
            // afterwards.
            if (ws != null) ws.closeBlocking();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
