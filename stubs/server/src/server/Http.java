// Server stand-in for the app's backend (not the real server): its HTTP actions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.StubServer.o;

/** The HTTP actions (net.http.HttpAction), one small method each; dispatched on requestType. */
class Http {
    private final StubServer s;
    private Map<String, String> p;
    private Map<String, List<String>> files;
    private U me;

    Http(StubServer s) { this.s = s; }

    /** A failed action: becomes {"result":false,"errorCode":code,"errorMsg":msg}. */
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    JsonObject dispatch(String path, Map<String, String> params, Map<String, List<String>> upload) {
        p = params;
        files = upload;
        String type = p.get("requestType");
        if (type == null) type = "";
        try {
            me = null;
            if (!type.equals("REGEDIT") && !type.equals("LOGIN") && !path.contains("cnt")) {
                me = s.session(p.get("phoneNumber"), p.get("tokenId"));
                if (me == null) throw new Fail("LOGIN_OUT_OF_TIME", "登录已过期，请重新登录");
                me.lastActive = System.currentTimeMillis();
            }
            JsonObject param = run(type);
            return o("requestType", type, "result", true, "param", param == null ? new JsonObject() : param);
        } catch (Fail f) {
            return o("requestType", type, "result", false, "errorCode", f.code, "errorMsg", f.getMessage());
        } catch (RuntimeException e) {   // bad parameter values (numbers, dates, ids)
            e.printStackTrace();
            return o("requestType", type, "result", false, "errorCode", "PARAM_ERROR", "errorMsg", "参数错误");
        }
    }

    private JsonObject run(String type) {
        switch (type) {
            case "PING": case "HEART_BEAT": return null;
            case "REGEDIT": return regedit();
            case "LOGIN": return login();
            case "VERSION": return version();
            case "FIND_PRESENT": return o("presentList", s.seed.get("presentList"));
            case "BASE_AFFIX": return o("list", s.seed.getAsJsonObject("tags").get(req("type")));
            case "FIND_GOODS": return o("list", s.seed.getAsJsonObject("goods").get(req("type")));
            case "FIND_ADVERTISEMENT": return o("list", s.seed.get("ads"));
            case "MODIFY_PWD": return modifyPwd();
            case "UPDATE_BASE_INFO": return updateBaseInfo();
            case "UPLOAD_HEADICON": return uploadHead();
            case "UPLOAD_AlBUM": return uploadAlbum();
            case "DEL_AlBUM": return delPhoto();
            case "MODIFY_ROOM_PHOTO": me.j.addProperty("roomPhotoPath", req("roomPhotoPath")); return null;
            case "USER_IDENTITY": return identity();
            case "UPDATE_ACCOUNT_INFO": return updateAccount();
            case "FIND_USER_VIP_INFO": return vipInfo();
            case "UPDATE_HIDE_ENABLE": return hideEnable();
            case "FIND_USER_COVER": case "FIND_USER_RECOMMEND": case "FIND_USER_ACTIVITY": case "FIND_NEW_USER":
            case "FIND_USER_NEAR": case "FIND_USER_FRIEND": return cover(type);
            case "TOP_SELF": return topSelf();
            case "FIND_USER_BY_ID": return findUser();
            case "LOOK_USER_CONTACT": return lookContact();
            case "FIND_MAN_USER_LIST": return boys();
            case "USER_FUZZY": return search();
            case "ADD_FRIEND_CIRCLE": return addCircle();
            case "FIND_FRIEND_CIRCLE": return findCircle();
            case "DEL_FRIEND_CIRCLE": return delCircle();
            case "LIKED_FRIEND_CIRCLE": return likeCircle();
            case "COMMENT_FRIEND_CIRCLE": return commentCircle();
            case "DEL_FRIEND_CIRCLE_COMMENT": return delComment();
            case "GIVE_PRESENT": return giveGift();
            case "FIND_PRESENT_RECORD": return giftRecords();
            case "PROTECT_RANK_LIST": return o("list", guards(s.user(req("targetId"))));
            case "GENERATE_ORDER": return payOrder(false);
            case "GENERATE_ORDER_WX": return payOrder(true);
            case "BUY_CREDIT_GOODS": return pointExchange();
            case "FIND_BILLDETAIL": return billFind();
            case "CLEAN_BILLDETAIL": me.billClear = System.currentTimeMillis(); return null;
            case "BIND_ACCOUNT_INFO": return o("cardAccount", card());
            case "BIND_ALIPAY": me.aliAccount = req("aliPayAccount"); me.j.addProperty("realName", p.get("realName")); return o("cardAccount", card());
            case "BIND_WECHATPAY": me.wxAccount = req("wechatPayAccount"); me.j.addProperty("realName", p.get("realName")); return o("cardAccount", card());
            case "ADD_WITHDRAW": return withdraw();
            case "FIND_WITHDRAW_ORDER": return cashRecords();
            case "CALL_RECORD": return callRecords();
            case "CLEAN_CALL_RECORD": me.callClear = System.currentTimeMillis(); return null;
            case "WHO_LOOK_ME": return whoLookMe();
            case "MARK_VISITOR_UNREAD": me.unreadVisitors.clear(); s.push(me, "NOTIFY", "VISITOR", o("visitorNum", 0)); return null;
            case "DAILY_TASK_FIND": return o("list", tasks(me));
            case "DAILY_TASK_COMPLETE": return taskComplete();
            case "RANK_LKST": return rank();
            case "INVITE_RANK_LKST": return inviteRank();
            case "INVITE_THIS_WEEK": return inviteWeek();
            case "FIND_APPOINTMENT_ORDER": return appointRead();
            case "CREATE_APPOINTMENT_ORDER": return appointCreate();
            case "JOIN_APPOINTMENT_ORDER": return appointJoin();
            case "GROUP_SEND_MESSAGE": return groupSend();
            case "REPORT_USER": return report();
            case "ADD_FEEDBACK": return feedbackAdd();
            case "FIND_FEEDBACK": return feedbackFind();
            default: throw new Fail("UNKNOWN_REQUEST", "未知的请求:" + type);
        }
    }

    // ---- parameter helpers ----

    private String req(String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new Fail("PARAM_ERROR", "缺少参数:" + k);
        return v;
    }

    private int num(String k, int def) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail("PARAM_ERROR", "参数错误:" + k);
        }
    }

    private static List<JsonObject> page(List<JsonObject> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(x);
        return a;
    }

    private static String ymd(long t) { return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(t)); }

    /** The version; the app downloads apkUrl as it is, so a relative path is given with this server's root. */
    private JsonObject version() {
        JsonObject v = s.seed.getAsJsonObject("verInfo").deepCopy();
        if (v.has("apkUrl") && v.get("apkUrl").getAsString().startsWith("/")) v.addProperty("apkUrl", s.httpRoot() + v.get("apkUrl").getAsString());
        return o("verInfo", v);
    }

    // ---- session ----

    private JsonObject regedit() {
        String phone = p.get("phoneNumber");
        String qq = p.get("qqOpenid"), wx = p.get("wxOpenid");
        for (U u : s.users.values()) {
            if (phone != null && phone.equals(u.s("phoneNumber")) || qq != null && qq.equals(u.qq) || wx != null && wx.equals(u.wx))
                throw new Fail("USER_EXISTS", "该用户已注册");
        }
        if (qq == null && wx == null && (phone == null || p.get("password") == null))
            throw new Fail("PARAM_ERROR", "请输入手机号和密码");
        U u = s.newUser(phone != null ? phone : (qq != null ? "qq" + qq : "wx" + wx));
        u.qq = qq;
        u.wx = wx;
        u.pwd = p.get("password");
        u.j.addProperty("initPwd", u.pwd == null ? 1 : 0);
        for (String k : new String[]{"nickName", "city", "sex", "headIconPath", "qq"})
            if (p.get(k) != null && !p.get(k).isEmpty()) u.j.addProperty(k, p.get(k));
        if (p.get("birthday") != null && !p.get("birthday").isEmpty()) u.j.addProperty("birthday", StubServer.parseDay(p.get("birthday")));
        U inviter = s.byShortId(p.get("inviterId"));
        if (inviter != null) u.inviter = inviter.id();
        return loggedIn(u);
    }

    private JsonObject loggedIn(U u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.lastActive = System.currentTimeMillis();
        return s.userJson(u);
    }

    private JsonObject login() {
        U u = null;
        if (p.get("qqOpenid") != null || p.get("wxOpenid") != null) {
            for (U x : s.users.values())
                if (p.get("qqOpenid") != null && p.get("qqOpenid").equals(x.qq) || p.get("wxOpenid") != null && p.get("wxOpenid").equals(x.wx)) u = x;
            if (u == null) throw new Fail("USER_NOT_EXISTS", "用户不存在,请先注册");
            return loggedIn(u);
        }
        u = s.byPhone(req("phoneNumber"));
        if (u == null) throw new Fail("USER_NOT_EXISTS", "该手机号未注册");
        if (u.pwd == null || !u.pwd.equals(p.get("password"))) throw new Fail("PASSWORD_ERROR", "密码错误");
        return loggedIn(u);
    }

    private JsonObject modifyPwd() {
        String old = p.get("oldPwd");
        if (me.pwd != null ? !me.pwd.equals(old) : me.i("initPwd") != 1) throw new Fail("PASSWORD_ERROR", "原密码错误");
        me.pwd = req("newPwd");
        me.j.addProperty("initPwd", 0);
        return null;
    }

    // ---- profile ----

    private JsonObject updateBaseInfo() {
        boolean any = false;
        for (String k : new String[]{"city", "cup", "hometown", "sex", "nickName", "gambit", "nature"}) {
            if (p.containsKey(k)) { me.j.addProperty(k, p.get(k)); any = true; }
        }
        for (String k : new String[]{"height", "weight"}) {
            if (p.containsKey(k)) {
                try { me.j.addProperty(k, Integer.parseInt(p.get(k).trim())); } catch (NumberFormatException e) { throw new Fail("PARAM_ERROR", "请输入有效的数字"); }
                any = true;
            }
        }
        if (p.containsKey("birthday")) { me.j.addProperty("birthday", StubServer.parseDay(p.get("birthday"))); any = true; }
        if (!any) throw new Fail("PARAM_ERROR", "没有要修改的资料");
        return s.userJson(me);
    }

    private String file(String part) {
        List<String> l = files.get(part);
        if (l == null || l.isEmpty()) throw new Fail("PARAM_ERROR", "缺少文件:" + part);
        return l.get(0);
    }

    private JsonObject uploadHead() {
        me.j.addProperty("headIconPath", file("headicon"));
        return o("headiconPath", me.s("headIconPath"));
    }

    private JsonObject uploadAlbum() {
        JsonArray added = new JsonArray();
        file("albumPhoto");
        for (String f : files.get("albumPhoto")) { me.arr("photoPaths").add(f); added.add(f); }
        if (me.s("roomPhotoPath") == null) me.j.addProperty("roomPhotoPath", added.get(0).getAsString());
        return o("phothNewList", added);
    }

    private JsonObject delPhoto() {
        String path = req("photoPath");
        JsonArray a = me.arr("photoPaths");
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsString().equals(path)) { a.remove(i); break; }
        if (path.equals(me.s("roomPhotoPath"))) me.j.add("roomPhotoPath", a.size() > 0 ? a.get(0) : null);
        return o("photoPaths", a);
    }

    private JsonObject identity() {
        final String photo = file("photo");
        me.wechatId = req("wechatPayAccount");
        me.sellWechat = "1".equals(p.get("isSellWechatId"));
        me.j.addProperty("idenState", "1");
        final U u = me;
        long delay = s.setting("identityReviewMs").longValue();
        s.timer.schedule(() -> {
            synchronized (s) {
                if (!"1".equals(u.s("idenState"))) return;
                u.j.addProperty("idenState", "2");
                u.j.addProperty("identityPhoto", photo);
                s.push(u, "NOTIFY", "INEND_UPDATE", o("identityState", "2"));
            }
        }, delay, java.util.concurrent.TimeUnit.MILLISECONDS);
        return o("identityState", "1");
    }

    private JsonObject updateAccount() {
        if (p.containsKey("enableVideo")) me.j.addProperty("enableVideo", req("enableVideo"));
        if (p.containsKey("videoPrice")) me.j.addProperty("videoPrice", num("videoPrice", 0));
        if (p.containsKey("voicePrice")) me.j.addProperty("voicePrice", num("voicePrice", 0));
        return s.account(me, me);
    }

    private JsonObject vipInfo() {
        JsonObject eff = new JsonObject();
        long left = me.l("vipEffectTime") - System.currentTimeMillis();
        if (me.i("vipId") > 0 && left > 0) eff.addProperty(String.valueOf(me.i("vipId")), String.valueOf((left + 86399999L) / 86400000L));
        return o("hideSetting", me.hide, "effectTime", eff);
    }

    /** One key per request; the key is a VipHideSetting field name (hideCoin, hideCity, ...), value 1/0. */
    private JsonObject hideEnable() {
        boolean any = false;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (me.hide.has(e.getKey())) {
                me.hide.addProperty(e.getKey(), "1".equals(e.getValue()) || "true".equalsIgnoreCase(e.getValue()));
                any = true;
            }
        }
        if (!any) throw new Fail("PARAM_ERROR", "未知的设置");
        if (me.i("vipId") == 0) throw new Fail("VIP_REQUIRED", "开通会员后才能设置");
        return o("hideSetting", me.hide);
    }

    // ---- discovery ----

    private JsonObject roomInfo(U u) {
        int calls = 0, ok = 0;
        for (JsonObject c : s.calls) if (c.get("connectUserId").getAsString().equals(u.id())) { calls++; if (c.get("timeLong").getAsInt() > 0) ok++; }
        return o("userId", u.id(), "nickName", u.s("nickName"), "headIconPath", u.s("headIconPath"), "onlineState", s.onlineState(u),
                "videoPrice", u.i("videoPrice"), "roomPhotoPath", u.s("roomPhotoPath"), "birthday", u.j.get("birthday"),
                "connectRate", calls == 0 ? BigDecimal.ONE : BigDecimal.valueOf(ok).divide(BigDecimal.valueOf(calls), 2, RoundingMode.HALF_UP));
    }

    private JsonObject cover(String type) {
        List<U> l = new ArrayList<>();
        String city = p.get("selCity");
        for (U u : s.users.values()) {
            if (u == me || !u.girl() || me.black.contains(u.id()) || u.black.contains(me.id())) continue;
            if (type.equals("FIND_USER_NEAR") && city != null && !city.isEmpty() && !city.equals(u.s("city"))) continue;
            if (type.equals("FIND_USER_FRIEND") && !me.friends.contains(u.id())) continue;
            l.add(u);
        }
        Comparator<U> c;
        if (type.equals("FIND_NEW_USER")) c = (a, b) -> Long.compare(b.l("regeditTime"), a.l("regeditTime"));
        else if (type.equals("FIND_USER_ACTIVITY")) c = (a, b) -> Long.compare(b.lastActive, a.lastActive);
        else c = (a, b) -> Long.compare(b.l("topSelfCreateTime"), a.l("topSelfCreateTime"));
        Collections.sort(l, c);
        List<JsonObject> out = new ArrayList<>();
        for (U u : l) out.add(roomInfo(u));
        return o("userList", arr(page(out, num("pageNum", 1), num("pageSize", 18))));
    }

    private JsonObject topSelf() {
        long now = System.currentTimeMillis(), last = me.l("topSelfCreateTime");
        int cd = me.i("topSelfCD");
        boolean ok = now - last >= cd;
        if (ok) me.j.addProperty("topSelfCreateTime", now);
        return o("topResult", ok, "topselfBeginTime", StubServer.sssz(me.l("topSelfCreateTime")), "topSelfCD", cd);
    }

    private JsonObject findUser() {
        U u = s.user(req("userId"));
        long now = System.currentTimeMillis();
        if (u != me) {
            u.visitors.remove(me.id());
            u.visitors.put(me.id(), now);
            u.unreadVisitors.add(me.id());
            s.push(u, "NOTIFY", "VISITOR", o("visitorNum", u.unreadVisitors.size()));
        }
        boolean looked = u == me || me.lookedContact.contains(u.id());
        JsonArray circ = new JsonArray();
        for (int i = s.circles.size() - 1; i >= 0 && circ.size() < 3; i--)
            if (s.circles.get(i).get("_userId").getAsString().equals(u.id())) circ.add(circleOut(s.circles.get(i)));
        JsonObject r = o("vipId", u.i("vipId"), "id", u.id(), "shortId", u.s("shortId"), "phoneNumber", looked ? u.s("phoneNumber") : null,
                "longitude", u.lng, "latitude", u.lat, "userBaseInfo", s.base(u, me), "userAccountInfo", s.account(u, me),
                "photoPaths", u.arr("photoPaths"), "friendCircleList", circ,
                "protectList", u != me && u.hidden("hideProtect") ? null : arr(guards(u)),
                "accessList", u != me && u.hidden("hideWhoLookMe") ? null : arr(visitors(u)),
                "sendPresentList", u != me && u.hidden("hideSendPresent") ? null : arr(records(u, "senderId", 10)),
                "receivePresentList", u != me && u.hidden("hideReceivePresent") ? null : arr(records(u, "receiverId", 10)),
                "isShowWechat", u.wechatId != null && u.sellWechat ? 1 : 0,
                "wechatId", looked ? u.wechatId : null, "isLooked", looked ? 1 : 0);
        return o("user", r);
    }

    private JsonObject lookContact() {
        U u = s.user(req("targetId"));
        if (u.wechatId == null) throw new Fail("CONTACT_NOT_EXISTS", "对方还没有设置微信号");
        if (u != me && !me.lookedContact.contains(u.id())) {
            BigDecimal price = s.setting("contactPrice");
            if (!me.spend(price)) throw new Fail("HAS_NOT_ENOUGH_COIN", "金币不足");
            me.lookedContact.add(u.id());
            s.bill(me, price.negate(), "LookWechat");
            BigDecimal earn = price.multiply(s.setting("profitRate")).setScale(0, RoundingMode.DOWN);
            u.add("profitCoin", earn);
            s.bill(u, earn, "LookWechat");
            s.push(u, "NOTIFY", "COIN_UPDATE", s.coins(u));
        }
        return o("contact", u.wechatId, "buyCoin", me.bd("buyCoin"), "profitCoin", me.bd("profitCoin"));
    }

    private JsonObject boys() {
        List<U> l = new ArrayList<>();
        for (U u : s.users.values())
            if (u != me && "M".equals(u.s("sex")) && (!"1".equals(p.get("findNear")) || u.s("city") != null && u.s("city").equals(me.s("city"))))
                l.add(u);
        Collections.sort(l, (a, b) -> Long.compare(b.lastActive, a.lastActive));
        List<JsonObject> out = new ArrayList<>();
        for (U u : l) { JsonObject b = s.base(u, me); b.addProperty("lastAccessedTime", u.lastActive); out.add(b); }
        return o("list", arr(page(out, num("pageNum", 1), num("pageSize", 10))));
    }

    private JsonObject search() {
        String key = req("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (U u : s.users.values())
            if (u != me && (key.equals(u.s("shortId")) || u.s("nickName") != null && u.s("nickName").contains(key))) out.add(s.base(u, me));
        return o("list", arr(out));
    }

    // ---- friend circle ----

    private JsonObject circle(String id) {
        for (JsonObject c : s.circles) if (c.get("id").getAsString().equals(id)) return c;
        throw new Fail("FRIEND_CIRCLE_NOT_EXISTS", "动态不存在");
    }

    /** FriendCircleOne as seen by me. */
    JsonObject circleOut(JsonObject c) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) if (!e.getKey().startsWith("_")) r.add(e.getKey(), e.getValue());
        U a = s.users.get(c.get("_userId").getAsString());
        r.add("userBaseInfo", s.base(a, me));
        JsonObject likes = c.getAsJsonObject("_likes");
        JsonArray likedList = new JsonArray();
        for (Map.Entry<String, JsonElement> e : likes.entrySet())
            likedList.add(o("userBaseInfo", s.base(s.users.get(e.getKey()), me), "createTime", e.getValue()));
        JsonArray comments = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("_comments")) {
            JsonObject m = e.getAsJsonObject();
            comments.add(o("id", m.get("id"), "commentMsg", m.get("commentMsg"), "createTime", m.get("createTime"),
                    "commentUser", s.base(s.users.get(m.get("commentUser").getAsString()), me),
                    "commentedUser", m.has("commentedUser") ? s.base(s.users.get(m.get("commentedUser").getAsString()), me) : null));
        }
        r.addProperty("liked", me != null && likes.has(me.id()) ? "A" : "I");
        r.addProperty("likedCount", likes.size());
        r.addProperty("commentCount", comments.size());
        r.add("likedList", likedList);
        r.add("commentList", comments);
        int gifts = 0;
        for (JsonObject g : s.giftRecords) if (c.get("id").getAsString().equals(g.has("friendCircleId") ? g.get("friendCircleId").getAsString() : null)) gifts += g.get("presentNum").getAsInt();
        r.addProperty("presentCount", gifts);
        return r;
    }

    private JsonObject addCircle() {
        String msg = req("msg");
        JsonArray photos = new JsonArray();
        if (files.get("photos") != null) for (String f : files.get("photos")) photos.add(o("path", f));
        JsonObject c = o("id", s.nextId(), "_userId", me.id(), "msg", msg, "photoList", photos,
                "position", p.get("position"), "createTime", System.currentTimeMillis(), "_likes", new JsonObject(), "_comments", new JsonArray());
        if (p.get("longitude") != null) {
            me.lng = Double.parseDouble(p.get("longitude"));
            me.lat = Double.parseDouble(p.get("latitude"));
            c.addProperty("longitude", me.lng);
            c.addProperty("latitude", me.lat);
        }
        s.circles.add(c);
        JsonArray paths = new JsonArray();
        for (JsonElement e : photos) paths.add(e.getAsJsonObject().get("path"));
        String note = o("friendCircleId", c.get("id").getAsString(), "msg", msg, "photoList", paths,
                "createTime", StubServer.sssz(c.get("createTime").getAsLong())).toString();
        for (String f : new ArrayList<>(me.friends)) s.chat(me.id(), f, "ALBUM", note);   // friends hear of the new post
        return o("friendCircle", circleOut(c));
    }

    private JsonObject findCircle() {
        List<JsonObject> l = new ArrayList<>();
        String uid = p.get("userId"), city = p.get("selCity"), one = p.get("friendCircleId");
        long lastId = p.get("lastId") == null || p.get("lastId").isEmpty() ? Long.MAX_VALUE : Long.parseLong(p.get("lastId"));
        for (int i = s.circles.size() - 1; i >= 0; i--) {
            JsonObject c = s.circles.get(i);
            U a = s.users.get(c.get("_userId").getAsString());
            if (one != null && !one.equals(c.get("id").getAsString())) continue;
            if (uid != null && !uid.isEmpty() && !a.id().equals(uid)) continue;
            if (city != null && !city.isEmpty() && !city.equals(a.s("city")) && !city.equals(c.has("position") && !c.get("position").isJsonNull() ? c.get("position").getAsString() : null)) continue;
            if ("Y".equals(p.get("isFriend")) && !me.friends.contains(a.id()) && a != me) continue;
            if (me.black.contains(a.id())) continue;
            l.add(c);
        }
        int total = l.size(), size = num("pageSize", 8);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : l) if (Long.parseLong(c.get("id").getAsString()) < lastId && out.size() < size) out.add(circleOut(c));
        int pageNum = 1;
        for (JsonObject c : l) if (Long.parseLong(c.get("id").getAsString()) >= lastId) pageNum++;
        return o("friendCirclePageNum", size == 0 ? 1 : pageNum / size + 1, "friendCircleList", arr(out), "friendCircleTotal", total,
                "friendCirclePages", size == 0 ? 1 : (total + size - 1) / size);
    }

    private JsonObject delCircle() {
        JsonObject c = circle(req("friendCircleId"));
        if (!c.get("_userId").getAsString().equals(me.id())) throw new Fail("NO_PERMISSION", "只能删除自己的动态");
        s.circles.remove(c);
        return null;
    }

    private JsonObject likeCircle() {
        JsonObject c = circle(req("friendCircleId"));
        JsonObject likes = c.getAsJsonObject("_likes");
        if ("A".equals(req("likedState"))) likes.addProperty(me.id(), System.currentTimeMillis());
        else likes.remove(me.id());
        return o("commentCount", c.getAsJsonArray("_comments").size(), "likedCount", likes.size(), "likedState", likes.has(me.id()) ? "A" : "I");
    }

    private JsonObject commentCircle() {
        JsonObject c = circle(req("friendCircleId"));
        JsonObject m = o("id", s.nextId(), "commentMsg", req("commentMsg"), "createTime", System.currentTimeMillis(), "commentUser", me.id());
        String to = p.get("commentedUserId");
        if (to != null && s.users.containsKey(to)) m.addProperty("commentedUser", to);
        c.getAsJsonArray("_comments").add(m);
        JsonObject out = circleOut(c);
        return o("commentCount", out.get("commentCount"), "commentList", out.get("commentList"), "commentId", m.get("id"));
    }

    private JsonObject delComment() {
        String id = req("commentId");
        for (JsonObject c : s.circles) {
            JsonArray a = c.getAsJsonArray("_comments");
            for (int i = 0; i < a.size(); i++) {
                JsonObject m = a.get(i).getAsJsonObject();
                if (!m.get("id").getAsString().equals(id)) continue;
                if (!m.get("commentUser").getAsString().equals(me.id()) && !c.get("_userId").getAsString().equals(me.id()))
                    throw new Fail("NO_PERMISSION", "不能删除别人的评论");
                a.remove(i);
                return o("commentCount", a.size());
            }
        }
        throw new Fail("COMMENT_NOT_EXISTS", "评论不存在");
    }

    // ---- gifts ----

    private JsonObject giveGift() {
        U to = s.user(req("targetId"));
        JsonObject g = s.gift(req("presentId"));
        if (g == null) throw new Fail("PRESENT_NOT_EXISTS", "礼物不存在");
        int n = Math.max(1, num("num", 1));
        BigDecimal cost = g.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(n));
        if (!me.spend(cost)) throw new Fail("HAS_NOT_ENOUGH_COIN", "金币不足，请充值");
        String fromType = p.get("fromType") == null ? "0" : p.get("fromType");
        BigDecimal earn = cost.multiply(s.setting("profitRate")).setScale(0, RoundingMode.DOWN);
        to.add("profitCoin", earn);
        me.addInt("credit", cost.intValue());
        s.bill(me, cost.negate(), "PRESENT");
        s.bill(to, earn, "PRESENT");
        JsonObject rec = o("id", s.nextId(), "presentId", g.get("id").getAsString(), "senderId", me.id(), "receiverId", to.id(),
                "presentName", g.get("name").getAsString(), "presentNum", n, "presentPrice", g.get("price").getAsInt(),
                "sendTime", System.currentTimeMillis(), "fromType", fromType, "isSpecial", g.has("isSpecial") ? g.get("isSpecial").getAsString() : "0");
        if (p.get("friendCircleId") != null) rec.addProperty("friendCircleId", p.get("friendCircleId"));
        if (p.get("roomId") != null) rec.addProperty("roomId", p.get("roomId"));
        s.giftRecords.add(rec);
        s.push(to, "PRESENT", "PRESENT_RECEIVE", o("fromType", fromType, "presentId", g.get("id").getAsString(),
                "presentName", g.get("name").getAsString(), "sendUserName", me.s("nickName"), "presentNum", n,
                "credit", to.i("credit"), "buyCoin", to.bd("buyCoin"), "profitCoin", to.bd("profitCoin")));
        s.chat(me.id(), to.id(), "PRESENT", o("presentNum", n, "presentPrice", g.get("price").getAsInt(),
                "presentId", g.get("id").getAsString(), "presentName", g.get("name").getAsString()).toString());
        return o("buyCoin", me.bd("buyCoin"), "profitCoin", me.bd("profitCoin"), "credit", me.i("credit"));
    }

    /** GiftSendRecord rows where key (senderId/receiverId) is u, newest first. */
    private List<JsonObject> records(U u, String key, int max) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.giftRecords.size() - 1; i >= 0 && out.size() < max; i--) {
            JsonObject r = s.giftRecords.get(i);
            if (r.get(key).getAsString().equals(u.id())) out.add(recordOut(r, u));
        }
        return out;
    }

    private JsonObject recordOut(JsonObject r, U owner) {
        JsonObject x = r.deepCopy();
        x.add("sendUserBaseInfo", s.base(s.users.get(r.get("senderId").getAsString()), me));
        x.add("receiveUserBaseInfo", s.base(s.users.get(r.get("receiverId").getAsString()), me));
        x.addProperty("direct", owner != null && r.get("receiverId").getAsString().equals(owner.id()) ? "1" : "0");
        return x;
    }

    private JsonObject giftRecords() {
        List<JsonObject> out = new ArrayList<>();
        String fc = p.get("friendCircleId");
        U u = fc == null ? s.user(p.get("userId") == null ? me.id() : p.get("userId")) : null;
        for (int i = s.giftRecords.size() - 1; i >= 0; i--) {
            JsonObject r = s.giftRecords.get(i);
            if (fc != null ? r.has("friendCircleId") && fc.equals(r.get("friendCircleId").getAsString())
                    : r.get("senderId").getAsString().equals(u.id()) || r.get("receiverId").getAsString().equals(u.id()))
                out.add(recordOut(r, u));
        }
        return o("list", arr(out));
    }

    /** WatchInfo list: senders of the guard gift (20004) to u, by count. */
    private List<JsonObject> guards(U u) {
        Map<String, Integer> n = new LinkedHashMap<>();
        String guard = s.seed.getAsJsonObject("settings").get("guardPresentId").getAsString();
        for (JsonObject r : s.giftRecords)
            if (r.get("receiverId").getAsString().equals(u.id()) && r.get("presentId").getAsString().equals(guard))
                n.merge(r.get("senderId").getAsString(), r.get("presentNum").getAsInt(), Integer::sum);
        List<Map.Entry<String, Integer>> l = new ArrayList<>(n.entrySet());
        l.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : l) out.add(o("num", e.getValue(), "userBaseInfo", s.base(s.users.get(e.getKey()), me)));
        return out;
    }

    // ---- coins, pay, bills ----

    private JsonObject payOrder(boolean wx) {
        JsonObject g = s.goods(req("goodsId"));
        if (g == null) throw new Fail("GOODS_NOT_EXISTS", "商品不存在");
        String id = s.nextId() + System.currentTimeMillis();
        JsonObject ord = o("id", id, "userId", me.id(), "goodsId", g.get("id").getAsString(), "price", g.get("price"),
                "channel", wx ? "wx" : "ali", "paid", false, "createTime", System.currentTimeMillis());
        s.orders.add(ord);
        // The order string carries the fixed values app_id=stub and sign=stub, with no charset,
        // timestamp, version or sign_type fields. A real Alipay app-pay order string carries a
        // merchant app id and an RSA signature over its sorted parameters, and Alipay rejects it
        // if that signature does not verify. This string can therefore only be parsed by the app;
        // it cannot complete a real payment.
        if (!wx)
            return o("order", "app_id=stub&biz_content={\"out_trade_no\":\"" + id + "\",\"total_amount\":\"" + g.get("price").getAsString()
                    + "\",\"subject\":\"" + g.get("subject").getAsString() + "\"}&method=alipay.trade.app.pay&sign=stub", "orderId", id);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The appid and partnerid fields are fixed, and sign is an MD5 of only the prepay id,
        // nonce and timestamp. WeChat Pay computes the APP payment sign over all six fields,
        // sorted as key=value pairs, together with the merchant's API key. The wallet would not
        // accept this signature.
        return o("order", o("appid", "wxstub", "partnerid", "stub", "prepayid", id, "noncestr", nonce, "timestamp", ts,
                "package", "Sign=WXPay", "sign", StubServer.md5(id + nonce + ts)), "orderId", id);
    }

    private JsonObject pointExchange() {
        JsonObject g = s.goods(req("goodsId"));
        if (g == null || g.get("type").getAsInt() != 6) throw new Fail("GOODS_NOT_EXISTS", "商品不存在");
        int n = Math.max(1, num("num", 1)), cost = g.get("price").getAsInt() * n;
        if (me.i("credit") < cost) throw new Fail("CREDIT_NOT_ENOUGH", "积分不足");
        me.addInt("credit", -cost);
        int q = g.get("quota").getAsInt() * n;
        if (g.get("vipId").getAsInt() == 1) me.addInt("privateLetterNum", q);
        else { me.add("profitCoin", BigDecimal.valueOf(q)); s.bill(me, BigDecimal.valueOf(q), "CREDIT"); }
        return o("point", me.i("credit"), "privateLetterNum", me.i("privateLetterNum"), "profitCoin", me.bd("profitCoin"));
    }

    private JsonObject billFind() {
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.bills.size() - 1; i >= 0; i--) {
            JsonObject b = s.bills.get(i);
            if (b.get("userId").getAsString().equals(me.id()) && b.get("createTime").getAsLong() >= me.billClear) out.add(b);
        }
        return o("list", arr(out));
    }

    private JsonObject card() { return o("aliPayAccount", me.aliAccount, "wechatPayAccount", me.wxAccount, "realName", me.s("realName")); }

    private JsonObject withdraw() {
        int coin = num("coinNum", 0), plat = num("platFormType", 0);
        if (coin <= 0) throw new Fail("PARAM_ERROR", "提现金额错误");
        String account = plat == 0 ? me.aliAccount : me.wxAccount;
        if (account == null) throw new Fail("ACCOUNT_NOT_BIND", "请先绑定提现账户");
        if (me.bd("profitCoin").compareTo(BigDecimal.valueOf(coin)) < 0) throw new Fail("HAS_NOT_ENOUGH_COIN", "可提现金币不足");
        me.add("profitCoin", BigDecimal.valueOf(-coin));
        s.bill(me, BigDecimal.valueOf(-coin), "WithDarw");
        long now = System.currentTimeMillis();
        s.cashOrders.add(o("id", s.nextId(), "coin", coin, "amount", BigDecimal.valueOf(coin).divide(s.setting("coinPerYuan"), 0, RoundingMode.DOWN).intValue(),
                "commitTime", now, "createTime", now, "targetPlatFormType", plat, "targetPlatForm", plat == 0 ? "支付宝" : "微信",
                "account", account, "state", 0, "userId", me.id(), "serialNumber", "W" + now));
        return o("profitCoin", me.bd("profitCoin"));
    }

    private JsonObject cashRecords() {
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.cashOrders.size() - 1; i >= 0; i--) if (s.cashOrders.get(i).get("userId").getAsString().equals(me.id())) out.add(s.cashOrders.get(i));
        return o("list", arr(out));
    }

    // ---- calls, visitors, tasks ----

    private JsonObject callRecords() {
        List<JsonObject> out = new ArrayList<>();
        for (int i = s.calls.size() - 1; i >= 0; i--) {
            JsonObject c = s.calls.get(i);
            String a = c.get("createUserId").getAsString(), b = c.get("connectUserId").getAsString();
            if (!me.id().equals(a) && !me.id().equals(b) || c.get("createTime").getAsLong() < me.callClear) continue;
            JsonObject x = c.deepCopy();
            x.add("userBaseInfo", s.base(s.users.get(me.id().equals(a) ? b : a), me));
            x.add("profitCoin", me.id().equals(a) ? new com.google.gson.JsonPrimitive(c.get("spendCoin").getAsBigDecimal().negate()) : c.get("earnCoin"));
            out.add(x);
        }
        return o("recordList", arr(out));
    }

    private List<JsonObject> visitors(U u) {
        List<Map.Entry<String, Long>> l = new ArrayList<>(u.visitors.entrySet());
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : l) {
            U v = s.users.get(e.getKey());
            out.add(o("userId", v.id(), "vipId", v.i("vipId"), "nickName", v.s("nickName"), "headIconPath", v.s("headIconPath"),
                    "lastAccessTime", e.getValue(), "sex", v.s("sex"), "readMark", u.unreadVisitors.contains(v.id()) ? 0 : 1,
                    "birthday", v.j.get("birthday")));
        }
        return out;
    }

    private JsonObject whoLookMe() {
        U u = p.get("targetId") == null || p.get("targetId").isEmpty() ? me : s.user(p.get("targetId"));
        return o("whoLookMe", u != me && u.hidden("hideWhoLookMe") ? new JsonArray() : arr(visitors(u)), "visitorNum", u.unreadVisitors.size());
    }

    JsonArray tasks(U u) {
        JsonArray out = new JsonArray();
        String day = ymd(System.currentTimeMillis());
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("progress", u.tasks.containsKey(day + ":" + t.get("action").getAsString()) ? 1 : 0);
            out.add(t);
        }
        return out;
    }

    private JsonObject taskComplete() {
        String taskId = req("taskId");
        JsonObject t = null;
        for (JsonElement e : s.seed.getAsJsonArray("tasks")) if (e.getAsJsonObject().get("taskId").getAsString().equals(taskId)) t = e.getAsJsonObject();
        if (t == null) throw new Fail("TASK_NOT_EXISTS", "任务不存在");
        String key = ymd(System.currentTimeMillis()) + ":" + t.get("action").getAsString();
        if (me.tasks.containsKey(key)) throw new Fail("TASK_HAS_COMPLETE", "今天已经完成过了");
        me.tasks.put(key, System.currentTimeMillis());
        me.addInt("credit", t.get("credit").getAsInt());
        me.addInt("privateLetterNum", t.get("privateLetterNum").getAsInt());
        s.push(me, "NOTIFY", "TASK_COMPLETE", o("taskAction", t.get("action").getAsString(), "credit", me.i("credit"), "privateLetterNum", me.i("privateLetterNum")));
        JsonObject r = s.account(me, me);
        r.add("taskProgress", tasks(me));
        return r;
    }

    // ---- ranks, invites ----

    private long rangeStart(int range) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        if (range == 1) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        else if (range == 2) c.set(Calendar.DAY_OF_MONTH, 1);
        else if (range == 3) return 0;
        return c.getTimeInMillis();
    }

    private JsonObject rank() {
        int type = num("RANK_TYPE", 0);
        long from = rangeStart(num("RANGE", 0));
        Map<String, BigDecimal> sum = new HashMap<>();
        if (type == 2) {
            String guard = s.seed.getAsJsonObject("settings").get("guardPresentId").getAsString();
            for (JsonObject r : s.giftRecords)
                if (r.get("presentId").getAsString().equals(guard) && r.get("sendTime").getAsLong() >= from)
                    sum.merge(r.get("senderId").getAsString(), r.get("presentNum").getAsBigDecimal().multiply(r.get("presentPrice").getAsBigDecimal()), BigDecimal::add);
        } else {
            for (JsonObject b : s.bills) {
                if (b.get("createTime").getAsLong() < from) continue;
                BigDecimal v = b.get("profit").getAsBigDecimal();
                String t = b.get("type").getAsString();
                boolean match = type == 0 ? v.signum() > 0 && (t.equals("PRESENT") || t.equals("VIDEO") || t.equals("LookWechat"))
                        : type == 1 ? v.signum() < 0 && (t.equals("PRESENT") || t.equals("VIDEO") || t.equals("LookWechat"))
                        : t.equals("Extract");
                if (match) sum.merge(b.get("userId").getAsString(), v.abs(), BigDecimal::add);
            }
        }
        List<Map.Entry<String, BigDecimal>> l = new ArrayList<>(sum.entrySet());
        l.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        JsonArray out = new JsonArray();
        int i = 0;
        for (Map.Entry<String, BigDecimal> e : l) {
            U u = s.users.get(e.getKey());
            if (u.hidden("hideRank")) continue;
            out.add(o("rankNum", ++i, "coin", e.getValue(), "userId", u.id(), "headIconPath", u.s("headIconPath"), "nickName", u.s("nickName"),
                    "birthday", u.j.get("birthday"), "sex", u.s("sex"), "vipId", u.i("vipId")));
            if (i >= 50) break;
        }
        return o("list", out);
    }

    private JsonObject inviteInfo(U u) {
        int n = 0, profit = 0;
        for (U x : s.users.values()) if (u.id().equals(x.inviter)) n++;
        for (JsonObject b : s.bills) if (b.get("userId").getAsString().equals(u.id()) && b.get("type").getAsString().equals("Extract")) profit += b.get("profit").getAsInt();
        return o("userId", u.id(), "inviteNum", n, "headIconPath", u.s("headIconPath"), "nickName", u.s("nickName"),
                "birthday", u.j.get("birthday"), "profit", profit, "sex", u.s("sex"), "vipId", u.i("vipId"));
    }

    private JsonObject inviteRank() {
        int t = num("rankType", 0);
        List<JsonObject> l = new ArrayList<>();
        if (t == 2) { // 我邀请的人
            for (U u : s.users.values()) if (me.id().equals(u.inviter)) l.add(inviteInfo(u));
        } else {
            for (U u : s.users.values()) {
                JsonObject x = inviteInfo(u);
                if (x.get("inviteNum").getAsInt() > 0) l.add(x);
            }
            final String k = t == 0 ? "profit" : "inviteNum";
            l.sort((a, b) -> b.get(k).getAsInt() - a.get(k).getAsInt());
        }
        return o("list", arr(l));
    }

    private JsonObject inviteWeek() {
        long thisWeek = rangeStart(1), lastWeek = thisWeek - 7L * 86400000L;
        int[] n = new int[4];
        for (U u : s.users.values()) {
            if (!me.id().equals(u.inviter)) continue;
            long t = u.l("regeditTime");
            int w = t >= thisWeek ? 0 : t >= lastWeek ? 2 : -1;
            if (w >= 0) n[w + (u.girl() ? 1 : 0)]++;
        }
        return o("thisWeek", o("mNum", n[0], "wNum", n[1]), "lastWeek", o("mNum", n[2], "wNum", n[3]));
    }

    // ---- appointments ----

    private JsonObject appointOut(JsonObject a) {
        JsonObject x = new JsonObject();
        for (Map.Entry<String, JsonElement> e : a.entrySet()) if (!e.getKey().startsWith("_")) x.add(e.getKey(), e.getValue());
        U u = s.users.get(a.get("userId").getAsString());
        x.add("userBaseInfo", o("userId", u.id(), "nickName", u.s("nickName"), "headIconPath", u.s("headIconPath"),
                "birthday", u.j.get("birthday"), "city", u.s("city"), "sex", u.s("sex"), "vipId", u.i("vipId")));
        JsonArray resp = new JsonArray();
        boolean mine = false;
        for (JsonElement e : a.getAsJsonArray("_responders")) {
            resp.add(s.base(s.users.get(e.getAsString()), me));
            if (e.getAsString().equals(me.id())) mine = true;
        }
        x.add("responseList", resp);
        x.addProperty("isResponse", mine ? "Y" : "N");
        return x;
    }

    private JsonObject appointRead() {
        List<JsonObject> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = s.appoints.size() - 1; i >= 0; i--) {
            JsonObject a = s.appoints.get(i);
            if (a.get("effectTime").getAsLong() < now) continue;
            if ("1".equals(a.get("isLimitCity").getAsString()) && !a.get("userId").getAsString().equals(me.id())
                    && (a.get("city").isJsonNull() || !a.get("city").getAsString().equals(me.s("city")))) continue;
            l.add(appointOut(a));
        }
        return o("list", arr(page(l, num("pageNum", 1), num("pageSize", 10))));
    }

    private JsonObject appointCreate() {
        int price = num("price", 0);
        if (price <= 0) throw new Fail("PARAM_ERROR", "请选择价格");
        long now = System.currentTimeMillis();
        JsonObject a = o("id", s.nextId(), "userId", me.id(), "createTime", now, "effectTime", now + s.setting("appointEffectMs").longValue(),
                "price", price, "isVideo", p.get("isVideo") == null ? "0" : p.get("isVideo"),
                "isLimitCity", p.get("isLimitCity") == null ? "0" : p.get("isLimitCity"),
                "isAnonymity", p.get("isAnonymity") == null ? "0" : p.get("isAnonymity"), "isLong", p.get("isLong") == null ? "0" : p.get("isLong"),
                "city", me.s("city"), "_responders", new JsonArray());
        s.appoints.add(a);
        return o("appointment", appointOut(a));
    }

    private JsonObject appoint(String id) {
        for (JsonObject a : s.appoints) if (a.get("id").getAsString().equals(id)) return a;
        throw new Fail("APPOINTMENT_NOT_EXISTS", "约玩不存在或已关闭");
    }

    private JsonObject appointJoin() {
        JsonObject a = appoint(req("orderId"));
        if (a.get("effectTime").getAsLong() < System.currentTimeMillis()) throw new Fail("APPOINTMENT_CLOSED", "约玩已结束");
        if (a.get("userId").getAsString().equals(me.id())) throw new Fail("PARAM_ERROR", "不能响应自己的约玩");
        JsonArray r = a.getAsJsonArray("_responders");
        boolean in = false;
        for (JsonElement e : r) if (e.getAsString().equals(me.id())) in = true;
        if (!in) {
            r.add(me.id());
            s.chat(me.id(), a.get("userId").getAsString(), "NOTIFY", o("title", "约玩响应",
                    "content", me.s("nickName") + " 响应了你的约玩").toString());
        }
        return o("appointment", appointOut(a));
    }

    // ---- messages, reports, feedback ----

    private JsonObject groupSend() {
        int t = num("sendNumType", 0);
        int needVip = t + 2;
        if (me.i("vipId") < needVip) throw new Fail("VIP_LEVEL_LOW", "会员等级不足");
        if (me.i("privateLetterNum") <= 0) throw new Fail("PRIVATE_LETTER_NOT_ENOUGH", "私信条数不足");
        String msg = req("message");
        int max = s.seed.getAsJsonObject("settings").getAsJsonArray("groupSendNum").get(t).getAsInt(), n = 0;
        for (U u : s.users.values()) {
            if (u == me || u.girl() == me.girl() || u.black.contains(me.id()) || n >= max) continue;
            s.chat(me.id(), u.id(), "TEXT", msg);
            n++;
        }
        me.addInt("privateLetterNum", -1);
        return o("privateLetterNum", me.i("privateLetterNum"), "sendNum", n);
    }

    private JsonObject report() {
        U u = s.user(req("targetId"));
        req("descript");
        if ("1".equals(p.get("isAddBlack"))) { me.black.add(u.id()); me.friends.remove(u.id()); u.friends.remove(me.id()); }
        return null;
    }

    private JsonObject feedbackAdd() {
        JsonObject f = o("id", s.nextId(), "userId", me.id(), "content", req("content"),
                "contact", p.get("contact"), "createTime", StubServer.sssz(System.currentTimeMillis()), "reply", null);
        s.feedbacks.add(f);
        return o("feedback", f);
    }

    private JsonObject feedbackFind() {
        List<JsonObject> l = new ArrayList<>();
        for (int i = s.feedbacks.size() - 1; i >= 0; i--) if (s.feedbacks.get(i).get("userId").getAsString().equals(me.id())) l.add(s.feedbacks.get(i));
        return o("list", arr(l));
    }
}
