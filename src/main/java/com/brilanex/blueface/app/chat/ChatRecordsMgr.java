/*
 * Keeps the process-wide conversation list in a static instance that initData replaces wholesale
 * and that pushes, removals and clears then change in place. Every change recounts the unread
 * total across conversations and reports it to TipUtils under "Chat". onReceivedMsg, removeOne and
 * clearAll must be called on the instance from getSP after initData has run.
 */
package com.brilanex.blueface.app.chat;

import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.TipUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会话列表。GET_ALL_CHAT 回复的 param 为 {"list":[会话...]}，
 * MSG_CHAT 推送的 param 为一个会话（含新消息的 messageList）。在 initData 之前 getSP() 为 null。
 */
public class ChatRecordsMgr {
    /**
     * Assigned only by initData.
     */
    private static ChatRecordsMgr sp;

    private List<ChatRecordUser> list;

    public static class ReceiveMsgInfo {
        public String info;
        public String type;
    }

    public static ChatRecordsMgr getSP() {
        return sp;
    }

    /**
     * A new Gson is built on each call, with Timestamp fields going through TimestampTypeAdapter.
     */
    private static Gson gson() {
        return new GsonBuilder()
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    /** 用 GET_ALL_CHAT 的 param 重建会话列表 */
    public static void initData(String json) {
        // Gson fills the private list field from the "list" key. A null result or a missing key
        // still ends with an empty list, so the later methods never see a null list.
        ChatRecordsMgr mgr = gson().fromJson(json, ChatRecordsMgr.class);
        if (mgr == null) {
            mgr = new ChatRecordsMgr();
        }
        if (mgr.list == null) {
            mgr.list = new ArrayList<>();
        }
        sp = mgr;
        sp.notifyUnread();
    }

    public List<ChatRecordUser> getList() {
        return list;
    }

    /** 收到新消息推送：并入对应会话（没有则新建），返回最后一条消息的摘要 */
    public ReceiveMsgInfo onReceivedMsg(JSONObject param) {
        ChatRecordUser pushed = gson().fromJson(param.toString(), ChatRecordUser.class);
        if (pushed == null) {
            return null;
        }
        // Matching ignores case; a null targetId never matches, so such a push is always added as
        // a new conversation.
        ChatRecordUser user = find(pushed.getTargetId());
        if (user == null) {
            list.add(pushed);
        } else {
            user.merge(pushed);
        }
        notifyUnread();
        // The summary comes from the pushed messages, not the merged list, and is null when the
        // push has none.
        ChatMessage last = pushed.getLastMsg();
        if (last == null) {
            return null;
        }
        ReceiveMsgInfo info = new ReceiveMsgInfo();
        info.info = last.getBody().getMessage();
        info.type = last.getType();
        return info;
    }

    public void removeOne(String targetId) {
        Iterator<ChatRecordUser> it = list.iterator();
        while (it.hasNext()) {
            String id = it.next().getTargetId();
            // Removes every conversation with that id, ignoring case, not only the first.
            if (id != null && id.equalsIgnoreCase(targetId)) {
                it.remove();
            }
        }
        notifyUnread();
    }

    public void clearAll() {
        list.clear();
        notifyUnread();
    }

    private ChatRecordUser find(String targetId) {
        if (targetId == null) {
            return null;
        }
        for (ChatRecordUser user : list) {
            if (targetId.equalsIgnoreCase(user.getTargetId())) {
                return user;
            }
        }
        return null;
    }

    /** 更新“消息”角标 */
    private void notifyUnread() {
        int total = 0;
        for (ChatRecordUser user : list) {
            total += user.getUnreadMsgNub();
        }
        // For example, two conversations with 3 and 4 unread report 7.
        TipUtils.getInstance().NotifyTip("Chat", total);
    }
}
