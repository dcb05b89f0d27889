// Server stand-in for the app's backend (not the real server): its users.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** One user of the server stand-in: the public profile (User bean keys) plus server-side state. */
class U {
    final JsonObject j;          // keys of jsonbean.User (no tokenId/onlineState/unreadVisitor)
    String pwd;                  // md5Pwd hash as sent by the client
    String qq, wx, token, inviter; // inviter = userId
    final Set<String> friends = new LinkedHashSet<>();
    final Set<String> applicants = new LinkedHashSet<>(); // users who added me since I last read my friend list
    final Set<String> black = new LinkedHashSet<>();
    final Set<String> lookedContact = new HashSet<>();
    final Map<String, Long> visitors = new LinkedHashMap<>(); // visitorId -> last time
    final Set<String> unreadVisitors = new HashSet<>();
    final JsonObject hide = new JsonObject();  // VipHideSetting
    final Map<String, Long> tasks = new HashMap<>(); // "<day>:<action>" -> time done
    String wechatId, aliAccount, wxAccount;
    boolean sellWechat;
    String callState;            // null = idle, "video" / "voice" while in a room
    long lastActive, billClear, callClear;
    double lng, lat;

    U(JsonObject j) {
        this.j = j;
        for (String k : new String[]{"hideCoin", "hideCity", "hideRank", "hideWhoLookMe", "hideProtect",
                "hideSendPresent", "hideReceivePresent"})
            hide.addProperty(k, false);
    }

    String id() { return s("userId"); }

    String s(String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    int i(String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    long l(String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    BigDecimal bd(String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    void add(String k, BigDecimal v) { j.addProperty(k, bd(k).add(v)); }

    void addInt(String k, int v) { j.addProperty(k, i(k) + v); }

    BigDecimal total() { return bd("buyCoin").add(bd("profitCoin")); }

    boolean girl() { return "W".equals(s("sex")); }

    boolean hidden(String k) { return i("vipId") > 0 && hide.get(k).getAsBoolean(); }

    /** Takes v coins, bought coins first. False (nothing taken) if the user has too few. */
    boolean spend(BigDecimal v) {
        if (total().compareTo(v) < 0) return false;
        BigDecimal fromBuy = bd("buyCoin").min(v);
        j.addProperty("buyCoin", bd("buyCoin").subtract(fromBuy));
        j.addProperty("profitCoin", bd("profitCoin").subtract(v.subtract(fromBuy)));
        return true;
    }

    JsonArray arr(String k) {
        JsonElement e = j.get(k);
        if (e == null || !e.isJsonArray()) { e = new JsonArray(); j.add(k, e); }
        return e.getAsJsonArray();
    }
}
