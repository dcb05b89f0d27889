/*
 * Robolectric tests of the message tab and its screens: the conversation list, one-to-one chat,
 * friends, call history, group messages and pushed popups. Peer objects act as other users on the
 * test server: they send socket messages, wait with next for the next message of a given kind, and
 * make HTTP calls, and closePeers shuts them all down after every test. Helpers find a child page
 * of the chat fragment by class, draw list rows through the adapter into bar-separated text,
 * search rows by substring, and click rows with performItemClick. confirm answers the
 * CustomAlertDialog screen, which is started for a result, by checking its message and returning
 * RESULT_OK to the calling activity.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.view.activity.ChatActivity;
import com.brilanex.blueface.app.view.activity.CustomAlertDialog;
import com.brilanex.blueface.app.view.activity.FriendsActivity;
import com.brilanex.blueface.app.view.activity.GroupMsgActivity;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.view.page.CallRecordPage;
import com.brilanex.blueface.app.view.page.ChatPage;
import com.brilanex.blueface.app.view.page.FriendPage;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C7: conversations, chat, friends, call history, group message, pushed popups. */
public class MsgJobsTest extends AppTestBase {

    /**
     * Runs after every test so peer connections never carry into the next one.
     */
    @After
    public void closePeers() {
        Peer.closeAll();
    }

    private static MainActivity openMsgTab(String phone) {
        login(phone, "123456");
        return msgTab();
    }

    private static MainActivity msgTab() {
        // Logging in starts MainActivity; the message tab is then opened with its bottom button.
        MainActivity main = awaitStarted(MainActivity.class);
        click(main, R.id.re_chat);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity main, Class<T> cls) {
        // The search goes through the chat fragment's child fragments, which is where the pages
        // live, not the activity's; if nothing matches, the test fails with the class name.
        for (Fragment f : main.chatfragment.getChildFragmentManager().getFragments())
            if (cls.isInstance(f)) return (T) f;
        throw new AssertionError(cls.getSimpleName());
    }

    private static ListView list(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The texts of list row pos (as the adapter draws it). */
    private static String row(ListView lv, int pos) {
        StringBuilder b = new StringBuilder();
        // With a null convertView the adapter draws a new row from current data, so off-screen
        // positions can be read too.
        texts(lv.getAdapter().getView(pos, null, lv), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // Each TextView's text is followed by "|", giving "a|b|" for two texts; Buttons are
        // included because they extend TextView.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /** The row of the list (after the pull header) whose texts contain s, or -1. */
    private static int find(ListView lv, String s) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (row(lv, i).contains(s)) return i;
        return -1;
    }

    private static void tapRow(ListView lv, int pos) {
        // Passes a freshly drawn view and the adapter's item id, as a real tap would, then runs
        // the queued work.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
        idle();
    }

    /** Confirms the CustomAlertDialog the screen opened for a result, as the user's OK would. */
    private static void confirm(Activity a, String msgPart) {
        // get consumes the pending request, so each confirm uses up one started-for-result screen.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CustomAlertDialog.class.getName(), r.intent.getComponent().getClassName());
        // The message doubles as the failure text, so a mismatch shows the actual dialog message;
        // an empty msgPart matches any message.
        assertTrue(r.intent.getStringExtra("msg"), r.intent.getStringExtra("msg").contains(msgPart));
        // Delivers RESULT_OK with an empty intent to the activity, as pressing OK would.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    @Test
    public void c1_aMessageFromAnotherUserShowsInMyConversationList() throws Exception {
        MainActivity main = openMsgTab("13800000001");
        ListView lv = list(page(main, ChatPage.class));
        Peer qiang = Peer.online("13800000003");
        // The target is the logged-in user's id taken from SystemConfig.MainUser, so login must
        // have finished first.
        qiang.send("MESSAGE", "SEND_CHAT", "targetId", SystemConfig.MainUser.getUserId(), "msgType", "TEXT", "message", "晚上好C1");
        // The match must be above 0 because position 0 of a pull-to-refresh list is its header.
        await("conversation row", () -> find(lv, "晚上好C1") > 0);
        assertTrue(row(lv, find(lv, "晚上好C1")).contains("阿强"));

        tapRow(lv, find(lv, "晚上好C1"));
        assertEquals(qiang.id, awaitStarted(ChatActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void c2_chatOneToOneBothWays() throws Exception {
        Peer xiao = Peer.online("13800000002");
        MainActivity main = openMsgTab("13800000003");
        xiao.send("MESSAGE", "SEND_CHAT", "targetId", SystemConfig.MainUser.getUserId(), "msgType", "TEXT", "message", "在吗C2");
        ListView rows = list(page(main, ChatPage.class));
        await("conversation row", () -> find(rows, "在吗C2") > 0);
        tapRow(rows, find(rows, "在吗C2"));
        ChatActivity chat = awaitStarted(ChatActivity.class);
        ListView lv = chat.findViewById(R.id.list_chat);
        // The chat list is not a pull-to-refresh list, so a match at position 0 counts.
        await("history", () -> find(lv, "在吗C2") >= 0);

        type(chat, R.id.et_msg, "在的[):]");
        click(chat, R.id.btn_send);
        // The peer receives the text unchanged, bracket sequence included, as the first entry of
        // messageList.
        assertEquals("在的[):]", xiao.next("MESSAGE", "MSG_CHAT").getAsJsonArray("messageList").get(0).getAsJsonObject().get("message").getAsString());
        // Only the plain prefix is matched on screen; the exact text was already checked at the
        // peer.
        await("my message shown", () -> find(lv, "在的") >= 0);

        xiao.send("MESSAGE", "SEND_CHAT", "targetId", SystemConfig.MainUser.getUserId(), "msgType", "TEXT", "message", "好的C2");
        // The reply must appear in the open chat without reopening it.
        await("reply shown while open", () -> find(lv, "好的C2") >= 0);
    }

    @Test
    public void chatChecks_refreshTooSoonAndNoLettersLeft() throws Exception {
        Peer xiao = Peer.online("13800000002");
        MainActivity main = openMsgTab("13800000004");
        PullToRefreshListView pull = page(main, ChatPage.class).getView().findViewById(R.id.pull_refresh_list);
        // The refresh cool-down is raised to 600000 ms for the two pulls, so the second falls
        // inside it; finally sets it back to 200 even when a wait fails.
        JsonObject settings = server.config().getAsJsonObject("settings");
        settings.addProperty("getAllChatCdMs", 600000);
        try {
            pull.setRefreshing();
            await("first pull", () -> pull.getScrollY() == 0);   // the loading header is gone
            pull.setRefreshing();
            await("too soon", () -> "刷新的间隔太短了，等下再试".equals(toast()));
        } finally {
            settings.addProperty("getAllChatCdMs", 200);
        }

        // 晓晓's profile (one photo: no auto-play thread, whose SystemClock.sleep does not wait here)
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("userId", xiao.id)).setup();
        UserInfoActivity info = profile.get();
        // The profile loads asynchronously; the wait ends once the name is shown.
        await("profile", () -> "晓晓".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString()));
        click(info, R.id.btn_chat);
        ChatActivity chat = awaitStarted(ChatActivity.class);
        for (int i = 0; i < 4; i++) {   // a man without VIP has 3 letters for strangers
            type(chat, R.id.et_msg, "你好" + i);
            click(chat, R.id.btn_send);
        }
        // Only the start of the refusal toast is matched.
        await("refused", () -> toast() != null && toast().startsWith("私信条数不足"));
        // The profile activity was built here, so its lifecycle is ended here too.
        profile.pause().stop().destroy();
    }

    @Test
    public void c3c4_friendPageListsAndDeletesAFriend() throws Exception {
        Peer ming = Peer.online("13800000004");
        login("13800000002", "123456");
        // The peer sends a friend application, and waiting for the reply with next makes sure the
        // server handled it before the tab loads.
        ming.send("FRIEND", "APPLICATION", "targetId", SystemConfig.MainUser.getUserId());
        ming.next("FRIEND", "APPLICATION");
        MainActivity main = msgTab();
        FriendPage friends = page(main, FriendPage.class);
        ListView lv = list(friends);
        await("friend row", () -> find(lv, "小明") > 0);
        tapRow(lv, find(lv, "小明"));
        assertEquals(ming.id, awaitStarted(UserInfoActivity.class).getIntent().getStringExtra("userId"));

        // The long-click listener is called directly with a null view at the friend's position;
        // the confirmation that follows must name the friend.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, find(lv, "小明"), 0);
        confirm(main, "小明");
        await("friend removed", () -> find(lv, "小明") < 0);
        ming.send("FRIEND", "FRIEND_LIST");
        // The peer's own friend list on the server is empty afterwards, so the delete was stored.
        assertEquals(0, ming.next("FRIEND", "FRIEND_LIST").getAsJsonArray("friendList").size());
    }

    @Test
    public void c3c4_friendsScreenRefusesASecondDeleteWhileOneIsPending() throws Exception {
        Peer ming = Peer.online("13800000004");
        login("13800000001", "123456");
        ming.send("FRIEND", "APPLICATION", "targetId", SystemConfig.MainUser.getUserId());
        ming.next("FRIEND", "APPLICATION");
        // Counted before the friends screen opens so the end can show its overlay window was
        // removed again.
        long overlays = overlays();
        ActivityController<FriendsActivity> friends = Robolectric.buildActivity(FriendsActivity.class).setup();
        FriendsActivity screen = friends.get();
        ListView lv = screen.findViewById(R.id.lvContact);
        await("friend row", () -> find(lv, "小明") >= 0);

        View row = lv.getAdapter().getView(find(lv, "小明"), null, lv);
        row.findViewById(R.id.txt_del).performClick();
        // The second click comes while the first delete still awaits confirmation and is refused
        // with a toast.
        row.findViewById(R.id.txt_del).performClick();
        assertEquals("你正在删除某个人，请稍后", toast());
        confirm(screen, "小明");
        await("friend removed", () -> find(lv, "小明") < 0);

        screen.onBackPressed();   // the system back key; the letter overlay goes with the screen
        friends.pause().stop().destroy();
        idle();
        assertEquals(overlays, overlays());
    }

    /** Windows that are a bare text view, like the friends screen's letter overlay. */
    private static long overlays() {
        // Counts the root views held by the window manager that are TextViews.
        return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> v instanceof TextView).count();
    }

    @Test
    public void c5_callHistoryListsACallAndClears() throws Exception {
        Peer mei = Peer.online("13800000001"), qiang = Peer.online("13800000003");
        // The peer creates a video room to her and cancels it, so a call record exists before she
        // logs in.
        qiang.send("VIDEO", "CREATE_ROOM", "connectUserId", mei.id, "callMode", "video");
        String room = qiang.next("VIDEO", "CREATE_ROOM_ING").get("roomId").getAsString();
        qiang.send("VIDEO", "CANCEL_ROOM", "roomId", room);
        mei.next("VIDEO", "CANCEL_ROOM");

        MainActivity main = openMsgTab("13800000001");
        PagerSlidingTabStrip tabs = main.chatfragment.getView().findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        idle();
        ListView lv = list(page(main, CallRecordPage.class));
        await("call row", () -> find(lv, "阿强") > 0);

        click(main, R.id.txt_right);
        confirm(main, "");
        // A count of 1 leaves only the pull header, so every call row is gone.
        await("cleared", () -> lv.getAdapter().getCount() == 1);
        PullToRefreshListView pull = page(main, CallRecordPage.class).getView().findViewById(R.id.pull_refresh_list);
        pull.setRefreshing();
        await("reloaded", () -> pull.getScrollY() == 0);
        // After a reload the list is still empty, so the clear was kept on the server.
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void c6_groupMessageNeedsVipAndTextThenReachesTheWomen() throws Exception {
        click(openMsgTab("13800000003"), R.id.layout_group);
        GroupMsgActivity screen = awaitStarted(GroupMsgActivity.class);
        click(screen, R.id.btn_batch1);
        ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
        // Without enough VIP the send is refused through a confirm screen whose message starts
        // with the VIP-level text.
        assertTrue(r.intent.getStringExtra("msg").startsWith("Vip等级不够"));

        Peer qiang = Peer.online("13800000003");   // buys VIP 2 on his other phone
        // The test server's payNotify marks the generated order for goods "301" as paid before the
        // screen is reopened.
        server.payNotify(qiang.http("GENERATE_ORDER", "goodsId", "301").get("orderId").getAsString());
        Peer xiao = Peer.online("13800000002");
        click(openMsgTab("13800000003"), R.id.layout_group);
        screen = awaitStarted(GroupMsgActivity.class);
        // Text made only of spaces counts as empty.
        type(screen, R.id.et_info, "   ");
        click(screen, R.id.btn_batch1);
        assertEquals("群发内容不能为空", toast());

        type(screen, R.id.et_info, "周末一起玩C6");
        click(screen, R.id.btn_batch1);
        await("sent", () -> ShadowToast.showedToast("群发成功"));   // the open chat page may toast its refresh cool-down next
        // The woman's peer receives the group text as the first message of a MSG_CHAT push.
        assertEquals("周末一起玩C6", xiao.next("MESSAGE", "MSG_CHAT").getAsJsonArray("messageList").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void c7_pushedWechatIdCanBeCopiedAndASystemPopupShows() throws Exception {
        MainActivity main = openMsgTab("13800000004");
        JsonObject wx = new JsonObject();
        wx.addProperty("wechat", "wx_mei_888");
        // A WX_PRESENT push to the logged-in user must open an AlertDialog that has the wechat id
        // as its message.
        server.push(SystemConfig.MainUser.getUserId(), "PRESENT", "WX_PRESENT", wx);
        await("wechat dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("wx_mei_888", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The negative button copies the id to the clipboard, which is checked next.
        d.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        ClipboardManager cb = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx_mei_888", cb.getPrimaryClip().getItemAt(0).getText().toString());

        JsonObject msg = new JsonObject();
        msg.addProperty("message", "今晚系统维护");
        server.push(SystemConfig.MainUser.getUserId(), "POPUP_MESSAGE", "SYSTEM", msg);
        // The wait requires a dialog other than the wechat one, so the earlier dialog cannot
        // satisfy it.
        await("system popup", () -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("今晚系统维护", t.getText().toString());
        // Both popups leave MainActivity running.
        assertFalse(main.isFinishing());
    }
}
