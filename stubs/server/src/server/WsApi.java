// Server stand-in for the app's backend (not the real server): its WebSocket actions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.Http.Fail;

import static server.StubServer.o;

/** The WebSocket actions (net.websocket.WSAction) the client sends; replies go to the sending socket. */
class WsApi {
    private final StubServer s;
    private WebSocket conn;
    private JsonObject in;
    private U me;

    WsApi(StubServer s) { this.s = s; }

    void onFrame(WebSocket c, String userId, JsonObject frame) {
        conn = c;
        in = frame;
        me = s.users.get(userId);
        String type = str("type"), opera = str("opera");
        try {
            if (in.has("tokenId") && !str("tokenId").equals(me.token)) throw new Fail("LOGIN_OUT_OF_TIME", "登录已过期，请重新登录");
            me.lastActive = System.currentTimeMillis();
            JsonObject r = run(type + "/" + opera);
            if (r != null) answer(type, opera, true, "SUCCESS", "", r);
        } catch (Fail f) {
            answer(type, opera, false, f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(type, opera, false, "PARAM_ERROR", "参数错误", null);
        }
    }

    private void answer(String type, String opera, boolean ok, String code, String msg, JsonObject param) {
        conn.send(StubServer.frame(type, opera, ok, code, msg, cb(), param).toString());
    }

    /** The same frame (not an answer) to both sides of a call. */
    private void both(StubServer.Room r, String type, String opera, String code, String msg, JsonObject param) {
        JsonObject f = StubServer.frame(type, opera, true, code, msg, "0", param);
        s.send(r.caller, f);
        s.send(r.callee, f);
    }

    private String cb() { return in.has("callBackId") ? in.get("callBackId").getAsString() : "0"; }

    private String str(String k) {
        JsonElement e = in.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String req(String k) {
        String v = str(k);
        if (v == null || v.isEmpty()) throw new Fail("PARAM_ERROR", "缺少参数:" + k);
        return v;
    }

    private JsonObject run(String action) {
        switch (action) {
            case "VIDEO/CREATE_ROOM": return createRoom();
            case "VIDEO/JOIN_ROOM": return joinRoom();
            case "VIDEO/CANCEL_ROOM": return cancelRoom();
            case "VIDEO/CLOSE_ROOM": return closeRoom(room(req("roomId")), me);
            case "VIDEO/HEART_BEAT": room(req("roomId")); return new JsonObject();
            case "VIDEO/MSG_ROOM": return msgRoom();
            case "VIDEO/VIDOE_MODE_SWITCH": return modeSwitch();
            case "VIDEO/VIDEO_AUDIT": room(req("roomId")); req("imageName"); return new JsonObject();
            case "MESSAGE/GET_ALL_CHAT": return getAllChat();
            case "MESSAGE/SEND_CHAT": return sendChat();
            case "MESSAGE/MARK_CHAT": return markChat();
            case "MESSAGE/LISTEN_CHAT": return s.convOut(me.id(), s.conv(me.id(), req("targetId")), null);
            case "MESSAGE/VISITE_NUM_UNREAD": return o("visitorNum", me.unreadVisitors.size());
            case "FRIEND/FRIEND_LIST": return friendList();
            case "FRIEND/APPLICATION": return apply();
            case "FRIEND/DELETE_FRIEND": return deleteFriend();
            case "FRIEND/ADD_BLACK_LIST": return addBlack();
            case "SYSTEM/LOGIN_OUT": me.token = null; answer("SYSTEM", "LOGIN_OUT", true, "SUCCESS", "", null); conn.close(1000, "LOGIN_OUT"); return null;
            default: throw new Fail("UNKNOWN_REQUEST", "未知的请求:" + action);
        }
    }

    // ---- calls ----

    private StubServer.Room room(String id) {
        StubServer.Room r = s.rooms.get(id);
        if (r == null || r.ended > 0) throw new Fail("ROOM_NOT_EXISTS", "通话已结束");
        if (!me.id().equals(r.caller) && !me.id().equals(r.callee)) throw new Fail("ROOM_NOT_EXISTS", "通话不存在");
        return r;
    }

    private JsonObject createRoom() {
        U to = s.user(req("connectUserId"));
        String mode = "voice".equals(str("callMode")) ? "voice" : "video";
        if (me.girl() || to == me) throw new Fail("USER_CAN_CREATE", "女生无法发起通话");
        if (me.callState != null) throw new Fail("USER_CAN_CREATE", "你正在通话中");
        if (to.black.contains(me.id())) throw new Fail("USER_CAN_CREATE", "对方拒绝了你的通话");
        if (!s.online(to.id())) throw new Fail("USER_CAN_CREATE", "对方不在线");
        if (to.callState != null) throw new Fail("USER_CAN_CREATE", "对方正在通话中");
        if (!"A".equals(to.s("enableVideo"))) throw new Fail("USER_CAN_CREATE", "对方设置了免打扰");
        BigDecimal price = BigDecimal.valueOf(to.i(mode.equals("voice") ? "voicePrice" : "videoPrice"));
        String orderId = str("orderId");
        if (orderId != null) {
            for (JsonObject a : s.appoints) if (a.get("id").getAsString().equals(orderId)) price = a.get("price").getAsBigDecimal();
        }
        BigDecimal cost = me.i("vipId") > 0 && mode.equals("video") ? price.multiply(s.setting("manVipVideoDiscount")).setScale(0, RoundingMode.HALF_UP) : price;
        if (me.total().compareTo(cost) < 0) throw new Fail("HAS_NOT_ENOUGH_COIN", "金币不足，请充值");
        final StubServer.Room r = new StubServer.Room();
        r.id = "room" + s.nextId();
        r.caller = me.id();
        r.callee = to.id();
        r.mode = mode;
        r.price = price;
        r.cost = cost;
        r.created = System.currentTimeMillis();
        s.rooms.put(r.id, r);
        me.callState = mode;
        to.callState = mode;
        s.push(to, "VIDEO", "INVITATION", o("callMode", mode, "inviterBaseInfo", s.base(me, to), "invitTime", r.created,
                "roomId", r.id, "price", price));
        s.timer.schedule(() -> {
            synchronized (s) {
                if (r.started == 0 && r.ended == 0) endUnanswered(r, "Timeout", 1);
            }
        }, s.setting("inviteTimeoutMs").longValue(), TimeUnit.MILLISECONDS);
        JsonObject ing = o("roomId", r.id, "cover", to.s("roomPhotoPath") != null ? to.s("roomPhotoPath") : to.s("headIconPath"),
                "price", price.doubleValue());
        answer("VIDEO", "CREATE_ROOM_ING", true, "SUCCESS", "", ing);
        return null;
    }

    private JsonObject joinRoom() {
        final StubServer.Room r = room(req("roomId"));
        if (!me.id().equals(r.callee) || r.started > 0) throw new Fail("ROOM_NOT_EXISTS", "通话已结束");
        r.started = System.currentTimeMillis();
        s.push(r.caller, "VIDEO", "CREATE_ROOM", o("roomId", r.id));
        final long period = s.setting("callBillingMs").longValue();
        r.billing = s.timer.scheduleAtFixedRate(() -> {
            synchronized (s) { charge(r); }
        }, 0, period, TimeUnit.MILLISECONDS);
        JsonObject set = s.seed.getAsJsonObject("settings");
        return o("roomId", r.id, "coin", s.users.get(r.caller).total().intValue(), "upToken", "qiniu-" + r.id,
                "videoAuditEnable", set.get("videoAuditEnable").getAsBoolean(), "videoAuditInterval", set.get("videoAuditInterval").deepCopy());
    }

    /** One billing period: the caller pays the price (a VIP the discounted cost), the callee earns her share of the price. */
    private void charge(StubServer.Room r) {
        if (r.ended > 0) return;
        U caller = s.users.get(r.caller), callee = s.users.get(r.callee);
        if (!caller.spend(r.cost)) {
            both(r, "VIDEO", "SETTLE", "BALANCE_HAS_NOT_ENOUGH", "余额不足", o("roomId", r.id));
            r.billing.cancel(false);
            return;
        }
        BigDecimal earn = r.price.multiply(s.setting("profitRate")).setScale(0, RoundingMode.DOWN);
        callee.add("profitCoin", earn);
        r.spent = r.spent.add(r.cost);
        r.earned = r.earned.add(earn);
        both(r, "NOTIFY", "VIDEO", "SUCCESS", "", o("coin", caller.total().intValue()));
        if (caller.total().compareTo(r.cost) < 0) both(r, "VIDEO", "SETTLE", "WARM", "余额即将不足", o("roomId", r.id));
    }

    private JsonObject cancelRoom() {
        StubServer.Room r = room(req("roomId"));
        if (r.started > 0) return closeRoom(r, me);
        boolean byCaller = me.id().equals(r.caller);
        endUnanswered(r, byCaller ? "Cancel" : "Reject", byCaller ? 3 : 2);
        return null;
    }

    /** Ends a room that never connected: CANCEL_ROOM to both, a call record, a CALL chat message. */
    void endUnanswered(StubServer.Room r, String cancelType, int state) {
        r.ended = System.currentTimeMillis();
        s.users.get(r.caller).callState = null;
        s.users.get(r.callee).callState = null;
        both(r, "VIDEO", "CANCEL_ROOM", "SUCCESS", "", o("roomId", r.id, "cancelType", cancelType));
        record(r, 0, state);
    }

    private void record(StubServer.Room r, int timeLong, int state) {
        s.calls.add(o("id", s.nextId(), "createTime", r.created, "endTime", r.ended, "createUserId", r.caller, "connectUserId", r.callee,
                "mode", r.mode, "timeLong", timeLong, "spendCoin", r.spent, "earnCoin", r.earned, "roomId", r.id));
        s.chat(r.caller, r.callee, "voice".equals(r.mode) ? "VOICE" : "VIDEO", o("state", state, "timeLong", timeLong,
                "descript", state == 0 ? "通话时长" : state == 1 ? "对方无应答" : state == 2 ? "对方已拒绝" : "已取消").toString());
    }

    JsonObject closeRoom(StubServer.Room r, U by) {
        if (r.started == 0) {
            endUnanswered(r, by.id().equals(r.caller) ? "Cancel" : "Reject", by.id().equals(r.caller) ? 3 : 2);
            return null;
        }
        if (r.billing != null) r.billing.cancel(false);
        r.ended = System.currentTimeMillis();
        U caller = s.users.get(r.caller), callee = s.users.get(r.callee);
        caller.callState = null;
        callee.callState = null;
        int secs = (int) ((r.ended - r.started + 999) / 1000);
        if (r.spent.signum() > 0) {
            s.bill(caller, r.spent.negate(), "VIDEO");
            s.bill(callee, r.earned, "VIDEO");
        }
        record(r, Math.max(1, secs), 0);
        JsonObject p = o("roomId", r.id, "earnCoin", r.earned.intValue(), "spendCoin", r.spent.intValue(), "timeLong", Math.max(1, secs));
        JsonObject pc = p.deepCopy(), pe = p.deepCopy();
        pc.addProperty("buyCoin", caller.bd("buyCoin").intValue());
        pc.addProperty("profitCoin", caller.bd("profitCoin").intValue());
        pe.addProperty("buyCoin", callee.bd("buyCoin").intValue());
        pe.addProperty("profitCoin", callee.bd("profitCoin").intValue());
        s.push(caller, "VIDEO", "CLOSE_ROOM", pc);
        s.push(callee, "VIDEO", "CLOSE_ROOM", pe);
        return null;
    }

    private JsonObject msgRoom() {
        StubServer.Room r = room(req("roomId"));
        both(r, "VIDEO", "MSG_ROOM", "SUCCESS", "", o("roomId", r.id, "nickName", me.s("nickName"), "msg", req("msg")));
        return null;
    }

    private JsonObject modeSwitch() {
        StubServer.Room r = room(req("roomId"));
        if (me.i("vipId") == 0) throw new Fail("VIP_REQUIRED", "开通会员后才能切换");
        int mode = in.get("mode").getAsInt();
        s.push(me.id().equals(r.caller) ? r.callee : r.caller, "VIDEO", "VIDOE_MODE_CHANGED", o("roomId", r.id, "mode", mode));
        return o("roomId", r.id, "mode", mode);
    }

    // ---- chat ----

    private JsonObject getAllChat() {
        long now = System.currentTimeMillis();
        Long last = s.lastGetAllChat.get(me.id());
        if (last != null && now - last < s.setting("getAllChatCdMs").longValue()) {
            answer("MESSAGE", "GET_ALL_CHAT_CD", true, "SUCCESS", "刷新的间隔太短了", null);
            return null;
        }
        s.lastGetAllChat.put(me.id(), now);
        JsonArray list = new JsonArray();
        Map<String, JsonObject> m = s.chats.get(me.id());
        if (m != null) for (JsonObject c : m.values()) list.add(s.convOut(me.id(), c, null));
        return o("list", list);
    }

    /** Params: targetId, msgType (default TEXT), message. Reply: my conversation with just the new message. */
    private JsonObject sendChat() {
        String target = req("targetId"), body = req("message");
        String type = str("msgType") != null ? str("msgType") : "TEXT";
        if ("1".equals(target)) return s.chat(me.id(), "1", type, body);   // online service: stored like any message
        if ("2".equals(target) || "3".equals(target)) throw new Fail("NOT_ALLOWED", "系统通知不能回复");
        U to = s.user(target);
        if (to.black.contains(me.id())) throw new Fail("IN_BLACK_LIST", "对方已将你拉黑");
        if (!me.girl() && me.i("vipId") == 0 && !me.friends.contains(to.id())) {
            if (me.i("privateLetterNum") <= 0) throw new Fail("PRIVATE_LETTER_NOT_ENOUGH", "私信条数不足，开通会员或做任务可获得");
            me.addInt("privateLetterNum", -1);
        }
        return s.chat(me.id(), to.id(), type, body);
    }

    private JsonObject markChat() {
        String other = req("targetId");
        JsonObject c = s.conv(me.id(), other);
        c.addProperty("unreadMsgNub", 0);
        for (JsonElement e : c.getAsJsonArray("messageList")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("fromId").getAsString().equals(other)) m.addProperty("received", true);
        }
        return o("targetId", other, "unreadMsgNub", 0);
    }

    // ---- friends ----

    /** Friends; the ones added since the last look carry isNewFriend "Y" (then they count as seen). */
    private JsonObject friendList() {
        JsonArray a = new JsonArray();
        for (String id : me.friends) a.add(s.base(s.users.get(id), me));
        me.applicants.clear();
        return o("friendList", a, "countUnRead", 0);
    }

    /** Adding someone makes both friends at once (the client says "TA已经是你的好友了"); the other side is told. */
    private JsonObject apply() {
        U to = s.user(req("targetId"));
        if (to == me) throw new Fail("PARAM_ERROR", "不能添加自己");
        if (to.black.contains(me.id())) throw new Fail("IN_BLACK_LIST", "对方已将你拉黑");
        if (!to.friends.contains(me.id())) {
            to.applicants.add(me.id());
            s.push(to, "FRIEND", "NEW_FRIEND_APPLICATION_PUSH", o("countUnRead", to.applicants.size()));
        }
        me.friends.add(to.id());
        to.friends.add(me.id());
        return o("targetId", to.id(), "isFriend", "Y");
    }

    private JsonObject deleteFriend() {
        String t = req("targetId");
        me.friends.remove(t);
        me.applicants.remove(t);
        U u = s.users.get(t);
        if (u != null) u.friends.remove(me.id());
        answer("FRIEND", "DELETE_FRIEND", true, "DELETE_FRIEND_SUCCESS", "", o("targetId", t));
        return null;
    }

    private JsonObject addBlack() {
        U u = s.user(req("targetId"));
        me.black.add(u.id());
        me.friends.remove(u.id());
        me.applicants.remove(u.id());
        u.friends.remove(me.id());
        return o("targetId", u.id());
    }
}
