// Server stand-in for the app's backend (not the real server): the net.http.HttpAction actions the app sends
// (com.sun.net.httpserver) and its net.websocket.WSAction frames (Java-WebSocket),
// all state in memory, start data from seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Wire choices: java.sql.Timestamp fields are epoch milliseconds (JSON numbers); the few strings the
 * client parses with "yyyy-MM-dd'T'HH:mm:ss.SSSZ" are sent in that form.
 */
public class StubServer {
    static final Gson GSON = new Gson();
    static final String SSSZ = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    // ---- state (one instance = one fresh server) ----
    final JsonObject seed;
    final Map<String, U> users = new LinkedHashMap<>();
    final List<JsonObject> bills = new ArrayList<>();
    final List<JsonObject> giftRecords = new ArrayList<>();
    final List<JsonObject> circles = new ArrayList<>();     // newest last; server-side keys prefixed "_"
    final List<JsonObject> calls = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> cashOrders = new ArrayList<>();
    final List<JsonObject> appoints = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final Map<String, Map<String, JsonObject>> chats = new HashMap<>(); // owner -> other -> conversation
    final Map<String, Room> rooms = new HashMap<>();
    final Map<String, Long> lastGetAllChat = new HashMap<>();
    long seq = 1000;

    final File uploadDir;
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(StubServer::daemon);
    private HttpServer http;
    private Ws ws;
    final Http api = new Http(this);
    final WsApi wsApi = new WsApi(this);

    static class Room {
        String id, caller, callee, mode;
        BigDecimal price, cost, spent = BigDecimal.ZERO, earned = BigDecimal.ZERO;   // cost: what the caller pays a period
        long created, started, ended;
        java.util.concurrent.ScheduledFuture<?> billing;
    }

    StubServer() throws IOException {
        try (InputStreamReader r = new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        uploadDir = Files.createTempDirectory("stubserver-upload").toFile();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            U u = newUser(s.get("phoneNumber").getAsString());
            String pw = s.remove("password").getAsString();
            u.pwd = md5(pw);
            if (s.has("wechatId")) { u.wechatId = s.remove("wechatId").getAsString(); u.sellWechat = true; }
            for (Map.Entry<String, JsonElement> f : s.entrySet()) u.j.add(f.getKey(), f.getValue());
            if (u.j.has("birthday") && u.j.get("birthday").isJsonPrimitive() && u.j.get("birthday").getAsJsonPrimitive().isString())
                u.j.addProperty("birthday", parseDay(u.s("birthday")));
            if (u.i("vipId") > 0) u.j.addProperty("vipEffectTime", now + 30L * 86400000L);
            u.j.addProperty("initPwd", 0);
            u.lastActive = now - users.size() * 60000L;
        }
        for (JsonElement e : seed.getAsJsonArray("friendCircles")) {
            JsonObject s = e.getAsJsonObject();
            U a = byPhone(s.get("phoneNumber").getAsString());
            JsonArray photos = new JsonArray();
            for (JsonElement p : s.getAsJsonArray("photos")) photos.add(o("path", p.getAsString()));
            circles.add(o("id", nextId(), "_userId", a.id(), "msg", s.get("msg").getAsString(), "photoList", photos,
                    "position", a.s("city"), "createTime", now - 3600000L * (10 - circles.size()),
                    "_likes", new JsonObject(), "_comments", new JsonArray()));
        }
        makeSeedImages(seed);
    }

    // ---------------- public API for the tests and the start ----------------

    public static StubServer start(int httpPort, int wsPort) {
        try {
            StubServer s = new StubServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
            s.http.createContext("/", s::handle);
            s.http.setExecutor(Executors.newFixedThreadPool(8, StubServer::daemon));
            s.http.start();
            s.ws = s.new Ws(new InetSocketAddress("127.0.0.1", wsPort));
            s.ws.setReuseAddr(true);
            s.ws.start();
            if (!s.ws.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("ws did not start");
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    }

    public String httpRoot() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public String wsUrl() { return "ws://127.0.0.1:" + ws.getPort() + "/ws"; }

    public void stop() {
        timer.shutdownNow();
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
        try { ws.stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        for (File f : uploadDir.listFiles()) f.delete();
        uploadDir.delete();
    }

    /** The live seed data (tests may change e.g. verInfo.verCode). */
    public JsonObject config() { return seed; }

    /** Sends a server push (e.g. DOWNLINE/DOWNLINE, POPUP_MESSAGE/SYSTEM) to a user's open sockets. */
    public synchronized void push(String userId, String type, String opera, JsonObject param) {
        send(userId, frame(type, opera, true, "SUCCESS", "", "0", param));
    }

    /** For the tests only (no HTTP or socket action serves it): marks an order paid and credits it, as the payment platform's callback would. */
    public synchronized void payNotify(String orderId) {
        for (JsonObject ord : orders) {
            if (!ord.get("id").getAsString().equals(orderId)) continue;
            if (ord.get("paid").getAsBoolean()) throw new Http.Fail("ORDER_PAID", "订单已支付");
            ord.addProperty("paid", true);
            U u = users.get(ord.get("userId").getAsString());
            JsonObject g = goods(ord.get("goodsId").getAsString());
            int type = g.get("type").getAsInt();
            BigDecimal coins = BigDecimal.ZERO;
            if (type == 0 || type == 3) {
                coins = g.get("quota").getAsBigDecimal().add(g.get("award").getAsBigDecimal());
                u.add("buyCoin", coins);
                bill(u, coins, "ZFB");
                U inv = u.inviter == null ? null : users.get(u.inviter);
                if (inv != null) {
                    BigDecimal cut = coins.multiply(BigDecimal.valueOf(inv.j.getAsJsonArray("extensionPercent").get(inv.girl() ? 1 : 0).getAsJsonArray().get(0).getAsDouble()))
                            .setScale(0, RoundingMode.DOWN);
                    if (cut.signum() > 0) { inv.add("profitCoin", cut); bill(inv, cut, "Extract"); }
                }
            } else {
                int vip = g.get("vipId").getAsInt();
                long now = System.currentTimeMillis();
                long from = u.i("vipId") > 0 ? Math.max(now, u.l("vipEffectTime")) : now;
                u.j.addProperty("vipId", Math.max(vip, u.i("vipId")));
                u.j.addProperty("vipEffectTime", from + g.get("quota").getAsLong() * 86400000L);
                u.addInt("privateLetterNum", g.get("award").getAsInt());
                push(u, "NOTIFY", "VIP_UPDATE", o("vipId", u.i("vipId"), "vipDate", sssz(u.l("vipEffectTime"))));
            }
            push(u, "NOTIFY", "TRANSACTION", o("goodId", g.get("id").getAsString(), "buyCoin", u.bd("buyCoin"),
                    "privateLetterNum", u.i("privateLetterNum"), "vipId", u.i("vipId"),
                    "vipEffectTime", sssz(u.l("vipEffectTime") > 0 ? u.l("vipEffectTime") : System.currentTimeMillis()),
                    "coin", coins));
            chat("2", u.id(), "BILL", o("goodId", g.get("id").getAsString(), "coin", coins, "subject", g.get("subject").getAsString()).toString());
            return;
        }
        throw new Http.Fail("ORDER_NOT_EXISTS", "订单不存在");
    }

    public static void main(String[] args) throws Exception {
        int hp = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int wp = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        StubServer s = start(hp, wp);
        System.out.println("StubServer " + s.httpRoot() + " " + s.wsUrl());
        Thread.currentThread().join();
    }

    // ---------------- HTTP transport ----------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
                serveFile(ex, path.substring("/upload/".length()));
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, List<String>> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct, p, files);
            else if (body.length > 0) parseQuery(new String(body, StandardCharsets.UTF_8), p);
            JsonObject reply;
            synchronized (this) {
                reply = api.dispatch(path, p, files);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(uploadDir, name);
        if (!f.isFile() && (name.endsWith("_mini.jpg") || name.endsWith("_ori.png")))
            f = new File(uploadDir, name.substring(0, name.length() - (name.endsWith("_mini.jpg") ? 9 : 8)));
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] b = Files.readAllBytes(f.toPath());
        String n = f.getName().toLowerCase();
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) p.put(URLDecoder.decode(kv, "UTF-8"), "");
            else p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: text parts into p, file parts stored under uploadDir, their paths into files. */
    private void parseMultipart(byte[] b, String ct, Map<String, String> p, Map<String, List<String>> files) throws IOException {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF
            int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0) break;
            String headers = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(b, delim, hdrEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before delimiter
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : ".png";
                    if (ext.length() > 6 || ext.contains("/")) ext = ".png";
                    String fn;
                    synchronized (this) { fn = "f" + nextId() + ext; }
                    byte[] data = new byte[Math.max(0, end - (hdrEnd + 4))];
                    System.arraycopy(b, hdrEnd + 4, data, 0, data.length);
                    Files.write(new File(uploadDir, fn).toPath(), data);
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add("/upload/" + fn);
                } else {
                    p.put(name, new String(b, hdrEnd + 4, Math.max(0, end - (hdrEnd + 4)), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int k = 0; k < pat.length; k++) if (b[i + k] != pat[k]) continue outer;
            return i;
        }
        return -1;
    }

    /** Small PNGs for every "/upload/..." path named by the seed, so seed users have photos to show. */
    private void makeSeedImages(JsonElement e) throws IOException {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) makeSeedImages(f.getValue());
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) makeSeedImages(x);
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/upload/")) {
            File f = new File(uploadDir, e.getAsString().substring(8));
            if (f.exists() || f.getName().isEmpty()) return;
            Files.write(f.toPath(), png(64, Math.abs(f.getName().hashCode()) & 0xffffff));
        }
    }

    /** A plain PNG: size x size, a checker of the colour rgb and white. */
    static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int c = (x / 16 + y / 16) % 2 == 0 ? rgb : 0xffffff;
                raw.write(c >> 16); raw.write(c >> 8 & 0xff); raw.write(c & 0xff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) { raw.writeTo(d); }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.io.DataOutputStream d = new java.io.DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------- WebSocket transport ----------------

    class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Ws(InetSocketAddress a) { super(a); }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake hs) {
            Map<String, String> q = new HashMap<>();
            String rd = hs.getResourceDescriptor();
            try { parseQuery(rd.contains("?") ? rd.substring(rd.indexOf('?') + 1) : "", q); } catch (IOException ignored) { }
            synchronized (StubServer.this) {
                U u = session(q.get("phoneNumber"), q.get("tokenId"));
                if (u == null) { conn.close(4001, "LOGIN_OUT_OF_TIME"); return; }
                for (WebSocket c : getConnections()) {   // a socket of an older login of this user is logged off
                    Object[] a = c.getAttachment();
                    if (c != conn && a != null && u.id().equals(a[0]) && !u.token.equals(a[1])) {
                        c.send(frame("DOWNLINE", "DOWNLINE", true, "SUCCESS", "", "0", new JsonObject()).toString());
                        c.setAttachment(null);
                        c.close(1000, "DOWNLINE");
                    }
                }
                conn.setAttachment(new Object[]{u.id(), u.token});
                u.lastActive = System.currentTimeMillis();
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Object[] a = conn.getAttachment();
            if (a == null) return;
            synchronized (StubServer.this) {   // the last socket of a user in a call went away: end the call
                String id = (String) a[0];
                if (online(id)) return;
                for (Room r : new ArrayList<>(rooms.values())) {
                    if (r.ended > 0 || !id.equals(r.caller) && !id.equals(r.callee)) continue;
                    if (r.started > 0) wsApi.closeRoom(r, users.get(id));
                    else wsApi.endUnanswered(r, id.equals(r.caller) ? "Cancel" : "Reject", id.equals(r.caller) ? 3 : 2);
                }
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Object[] a = conn.getAttachment();
            if (a == null) return;
            synchronized (StubServer.this) {
                try {
                    wsApi.onFrame(conn, (String) a[0], JsonParser.parseString(message).getAsJsonObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) { ex.printStackTrace(); }

        @Override
        public void onStart() { started.countDown(); }
    }

    static JsonObject frame(String type, String opera, boolean ok, String code, String msg, String cb, JsonObject param) {
        return o("type", type, "opera", opera, "result", ok, "resultCode", code, "resultMsg", msg,
                "callBackId", cb, "param", param == null ? new JsonObject() : param);
    }

    /** The open sockets bound to userId. */
    private List<WebSocket> sockets(String userId) {
        List<WebSocket> l = new ArrayList<>();
        if (ws != null) for (WebSocket c : ws.getConnections()) {
            Object[] a = c.getAttachment();
            if (a != null && userId.equals(a[0]) && c.isOpen()) l.add(c);
        }
        return l;
    }

    /** Sends to every open socket bound to userId. */
    void send(String userId, JsonObject frame) {
        for (WebSocket c : sockets(userId)) c.send(frame.toString());
    }

    void push(U u, String type, String opera, JsonObject param) { push(u.id(), type, opera, param); }

    boolean online(String userId) { return !sockets(userId).isEmpty(); }

    // ---------------- model helpers ----------------

    String nextId() { return String.valueOf(++seq); }

    U newUser(String phone) {
        JsonObject c = seed.getAsJsonObject("newUser").deepCopy();
        String id = "u" + nextId();
        c.addProperty("userId", id);
        c.addProperty("shortId", String.valueOf(100000 + users.size() + 1));
        c.addProperty("phoneNumber", phone);
        c.addProperty("regeditTime", System.currentTimeMillis());
        for (String k : new String[]{"roomPriceRange", "appointmentOrderPriceRange", "extensionPercent", "womanVideoReward", "manVipVideoDiscount", "topSelfCD"})
            if (seed.getAsJsonObject("settings").has(k)) c.add(k, seed.getAsJsonObject("settings").get(k).deepCopy());
        U u = new U(c);
        users.put(id, u);
        return u;
    }

    U user(String id) {
        U u = users.get(id);
        if (u == null) throw new Http.Fail("USER_NOT_EXISTS", "用户不存在");
        return u;
    }

    U byPhone(String phone) {
        for (U u : users.values()) if (phone != null && phone.equals(u.s("phoneNumber"))) return u;
        return null;
    }

    U byShortId(String shortId) {
        for (U u : users.values()) if (shortId != null && shortId.equals(u.s("shortId"))) return u;
        return null;
    }

    U session(String phone, String token) {
        U u = byPhone(phone);
        if (u == null || token == null || !token.equals(u.token)) return null;
        if (u.i("vipId") > 0 && u.l("vipEffectTime") < System.currentTimeMillis()) u.j.addProperty("vipId", 0); // VIP expired
        return u;
    }

    String onlineState(U u) {
        if (u.callState != null) return u.callState.equals("voice") ? "VOICE" : "VIDEO";
        return online(u.id()) ? "IDLE" : "X";
    }

    /** The User bean as login/register return it. */
    JsonObject userJson(U u) {
        JsonObject r = u.j.deepCopy();
        r.addProperty("tokenId", u.token);
        r.addProperty("onlineState", onlineState(u));
        r.addProperty("unreadVisitor", u.unreadVisitors.size());
        return r;
    }

    /** UserBaseInfo of u as seen by viewer (may be null). */
    JsonObject base(U u, U viewer) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"userId", "vipId", "nickName", "headIconPath", "city", "birthday", "gambit", "sex",
                "height", "weight", "cup", "nature", "hometown"})
            if (u.j.has(k)) r.add(k, u.j.get(k));
        if (viewer != null && viewer != u && u.hidden("hideCity")) r.remove("city");
        if (viewer != null) {
            r.addProperty("isFriend", viewer.friends.contains(u.id()) ? "Y" : "N");
            r.addProperty("isNewFriend", viewer.applicants.contains(u.id()) ? "Y" : "N");
        }
        return r;
    }

    JsonObject account(U u, U viewer) {
        JsonObject r = o("id", u.id(), "userId", u.id(), "enableVideo", u.s("enableVideo"), "enablePrivateLettle", u.s("enablePrivateLettle"),
                "videoPrice", u.i("videoPrice"), "voicePrice", u.i("voicePrice"), "onlineState", onlineState(u),
                "credit", u.i("credit"), "buyCoin", u.bd("buyCoin"), "profitCoin", u.bd("profitCoin"),
                "privateLetterNum", u.i("privateLetterNum"));
        if (viewer != u && u.hidden("hideCoin")) { r.add("profitCoin", null); r.add("buyCoin", null); }
        return r;
    }

    JsonObject coins(U u) {
        return o("buyCoin", u.bd("buyCoin"), "profitCoin", u.bd("profitCoin"), "credit", u.i("credit"),
                "privateLetterNum", u.i("privateLetterNum"));
    }

    void bill(U u, BigDecimal profit, String type) {
        bills.add(o("id", nextId(), "userId", u.id(), "profit", profit, "type", type, "createTime", System.currentTimeMillis()));
    }

    JsonObject gift(String id) {
        for (JsonElement e : seed.getAsJsonArray("presentList"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject goods(String id) {
        for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("goods").entrySet())
            for (JsonElement e : t.getValue().getAsJsonArray())
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    BigDecimal setting(String k) { return seed.getAsJsonObject("settings").get(k).getAsBigDecimal(); }

    // ---------------- chat store ----------------
    // Format of chat.ChatRecordsMgr / ChatRecordUser / ChatMessage: GET_ALL_CHAT param {"list":[conversation]};
    // conversation {"targetId","userBaseInfoWsVo","unreadMsgNub","lastActiveTime","messageList":[message]};
    // message {"type":"TEXT|VIDEO|VOICE|PRESENT|ALBUM|BILL|NOTIFY","message":text or JSON text,"createTime":ms,
    // "received":bool (read by the other side),"status":"SUCCESS" on the owner's own messages,"fromId","toId","msgId"}.
    // MSG_CHAT pushes and SEND_CHAT replies are a conversation holding only the new message.

    JsonObject conv(String owner, String other) {
        Map<String, JsonObject> m = chats.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        JsonObject c = m.get(other);
        if (c == null) {
            c = o("targetId", other, "unreadMsgNub", 0, "lastActiveTime", 0L, "messageList", new JsonArray());
            m.put(other, c);
        }
        return c;
    }

    /** The conversation as owner sees it; only = the messages to include (null = all). */
    JsonObject convOut(String owner, JsonObject c, JsonObject only) {
        String other = c.get("targetId").getAsString();
        U o = users.get(other);
        JsonArray msgs = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("messageList")) {
            if (only != null && e != only) continue;
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (owner.equals(m.get("fromId").getAsString())) m.addProperty("status", "SUCCESS");
            msgs.add(m);
        }
        return o("targetId", other, "userBaseInfoWsVo", o != null ? base(o, users.get(owner)) : systemUser(other),
                "unreadMsgNub", c.get("unreadMsgNub"), "lastActiveTime", c.get("lastActiveTime"), "messageList", msgs);
    }

    JsonObject systemUser(String id) {
        return o("userId", id, "vipId", 0, "nickName", "1".equals(id) ? "在线客服" : "2".equals(id) ? "到账通知" : "系统消息");
    }

    /** Stores a chat message in both conversations, pushes MESSAGE/MSG_CHAT to the receiver; returns the sender's view. */
    JsonObject chat(String from, String to, String type, String body) {
        long now = System.currentTimeMillis();
        JsonObject msg = o("msgId", nextId(), "fromId", from, "toId", to, "type", type, "message", body,
                "createTime", now, "received", false);
        JsonObject a = conv(from, to), b = conv(to, from);
        a.getAsJsonArray("messageList").add(msg);
        a.addProperty("lastActiveTime", now);
        b.getAsJsonArray("messageList").add(msg);
        b.addProperty("lastActiveTime", now);
        b.addProperty("unreadMsgNub", b.get("unreadMsgNub").getAsInt() + 1);
        push(to, "MESSAGE", "MSG_CHAT", convOut(to, b, msg));
        return convOut(from, a, msg);
    }

    // ---------------- small static helpers ----------------

    /** JsonObject from key/value pairs; values: JsonElement, String, Number, Boolean, null or any Gson-able object. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) r.add(k, null);
            else if (v instanceof JsonElement) r.add(k, (JsonElement) v);
            else if (v instanceof String) r.addProperty(k, (String) v);
            else if (v instanceof Number) r.addProperty(k, (Number) v);
            else if (v instanceof Boolean) r.addProperty(k, (Boolean) v);
            else r.add(k, GSON.toJsonTree(v));
        }
        return r;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static long parseDay(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("birthday");
        }
    }

    static String sssz(long t) { return new SimpleDateFormat(SSSZ).format(new Date(t)); }
}
