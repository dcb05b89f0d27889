/*
 * Exercises the main screen after a real login through the login screen: tab switching and back
 * handling, the heartbeat service, and the pushes and syncs that fill in chats, badges, visitors
 * and the account. Other users are played by Peer, which talks to the same server over HTTP and
 * WebSocket. The server object also pushes frames straight to the app's socket. The public helpers
 * loginToMain and awaitIntent are meant for reuse by other tests. awaitIntent drains the queue of
 * started intents, so a later scan of nextIntent sees only intents started after it.
 */
package com.brilanex.blueface.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brilanex.blueface.app.chat.ChatRecordsMgr;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.HeartBeatService;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.activity.CustomAlertDialog;
import com.brilanex.blueface.app.view.activity.LoginActivity;
import com.brilanex.blueface.app.view.activity.WelcomeActivity;
import com.brilanex.blueface.app.websocket.WebSocketService;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /** Logs in through the login screen and returns the main screen it opens. */
    public static MainActivity loginToMain(String phone) {
        // Every account in these tests uses the same password, so only the phone picks the user.
        login(phone, "123456");
        MainActivity main = awaitStarted(MainActivity.class);
        // Waiting for the socket as well as the screen means a push sent as soon as this returns
        // can reach the app.
        await("socket", () -> WebSocketService.isConnected);
        return main;
    }

    /** The last screen the app asked to open of this class (not built). */
    public static Intent awaitIntent(Class<?> cls) {
        // A one-element array lets the lambda below record its result, since a lambda can only
        // capture effectively final locals.
        final Intent[] found = new Intent[1];
        // Each retry drains every intent started so far and keeps the last one aimed at cls.
        // Intents with no component, such as a launcher intent, are skipped. The intents that are
        // drained are consumed, so they are lost to later checks.
        await(cls.getSimpleName(), () -> {
            Intent i;
            while ((i = nextIntent()) != null) if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static void back(MainActivity main) {
        // Only a key-down event is sent. The screen's back handling is expected to act on it
        // alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * The heartbeat keeps one loop, with the latest start's login and gap (half an hour when none is
     * given); restarted by the system without an intent, it goes on with the stored login. Its reply
     * is handled: signed in on another phone, the session here is over and the app offers to log in again.
     */
    @Test
    public void heartbeatOnASessionEndedElsewhereOffersToLogInAgain() throws Exception {
        loginToMain("13800000004");
        // The service is built and created here rather than started by the app, so the test can
        // call onStartCommand itself with chosen intents and start ids.
        ServiceController<HeartBeatService> beat = Robolectric.buildService(HeartBeatService.class).create();
        try {
            // A null intent is how the system restarts a service. The service then has to fall
            // back on the login it stored, and the token read next comes from that stored state.
            beat.get().onStartCommand(null, 0, 1);
            String first = Utils.getValue(beat.get(), "tokenId"), now = new Peer("13800000004").token;   // a new login: the first token is over
            // Starts a loop on the first token, which the login just above has made stale. Had
            // this loop lived on, it would have raised the re-login dialog during the sleep below.
            beat.get().onStartCommand(heart(first, 1000), 0, 2);
            Thread.sleep(100);
            // A second start with the current token must replace the first loop, not run beside
            // it.
            beat.get().onStartCommand(heart(now, 300), 0, 3);
            Thread.sleep(2000);
            idle();
            // No re-login dialog may appear while the only live loop holds a valid token. The loop
            // also drains the intent queue for the check that follows.
            Intent i;
            while ((i = nextIntent()) != null) assertFalse(String.valueOf(i.getComponent()).contains("CustomAlertDialog"));
            // Logging the same phone in once more makes `now` stale too. The running loop's next
            // beat should therefore get the session-ended reply.
            new Peer("13800000004");
            assertEquals("登录过期,是否重新登录？", awaitIntent(CustomAlertDialog.class).getStringExtra("msg"));
        } finally {
            // Destroying the service in finally stops its loop even when an assertion fails, so it
            // cannot beat into later tests.
            beat.destroy();
        }
    }

    private static Intent heart(String token, int gap) {
        // The login name is fixed, so only the token and the gap differ between the starts above.
        return new Intent().putExtra("tokenId", token).putExtra("loginName", "13800000004").putExtra("gap", gap);
    }

    /** A clear-chat push that comes before the chats are loaded clears nothing; the sync follows. */
    @Test
    public void clearChatBeforeTheChatsAreLoaded() throws Exception {
        // sp is a private static field, so reflection is the only way to null it. That puts
        // ChatRecordsMgr back in the state of a process that has not loaded its chats yet.
        Field sp = ChatRecordsMgr.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);                               // a fresh process: no chats loaded yet
        login("13800000003", "123456");
        await("socket", () -> WebSocketService.isConnected);
        synchronized (server) {                           // the server is busy: the sync the main screen asks for waits,
            awaitStarted(MainActivity.class);
            server.push("u1003", "MESSAGE", "CLEAR_CHAT", new JsonObject());   // and a clear-chat push comes first
        }
        // The test passes only if the early push neither breaks the app nor stops the delayed sync
        // from loading the chat list.
        await("chats", () -> ChatRecordsMgr.getSP() != null);
    }

    /** M1 */
    @Test
    public void tabsSwitchAndTwoBacksOnHomeExit() {
        MainActivity main = loginToMain("13800000004");
        // Opening the chat tab first lets the first back show that back leaves a non-home tab for
        // home instead of exiting.
        click(main, R.id.re_chat);
        assertTrue(main.chatfragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
        back(main);
        assertTrue(main.homeFragment.isVisible());
        assertFalse(main.chatfragment.isVisible());
        back(main);
        // On the home tab the first back only warns with a toast. It is the second consecutive
        // back that exits.
        assertEquals("再按一次退出程序", toast());
        back(main);
        assertTrue(main.isFinishing());
        // Exiting this way also closes the app's socket, unlike the launcher path tested further
        // down.
        assertFalse(WebSocketService.isConnected);
    }

    /** M2: what others did while I was away shows once I log in. */
    @Test
    public void loginSyncsChatsAndVisitors() {
        Peer man = new Peer("13800000003");
        String girl = new Peer("13800000002").id; // logs the girl in elsewhere first; the app logs in again
        // Two different users open her profile, which gives her two unread visitors before the app
        // logs in.
        man.http("FIND_USER_BY_ID", "userId", girl);
        new Peer("13800000004").http("FIND_USER_BY_ID", "userId", girl);
        // The present adds a chat from him, so the synced chat list is non-empty and its first
        // entry is his.
        man.http("GIVE_PRESENT", "targetId", girl, "presentId", "20001", "num", "1", "fromType", "2");

        MainActivity main = loginToMain("13800000002");
        // The chat list loads asynchronously after login, so the test waits for it to be both
        // present and non-empty.
        await("chats", () -> ChatRecordsMgr.getSP() != null && !ChatRecordsMgr.getSP().getList().isEmpty());
        assertEquals("阿强", ChatRecordsMgr.getSP().getList().get(0).getUserBaseInfoWsVo().getNickName());
        click(main, R.id.re_profile);
        TextView badge = main.findViewById(R.id.tv_tip_num_visitors);
        // Should be two, one for each profile lookup made above.
        await("visitor badge", () -> "2".equals(badge.getText().toString()));
    }

    /** M3: another user's acts reach me live. */
    @Test
    public void anotherUsersActsArriveAsPushes() {
        MainActivity main = loginToMain("13800000001");
        String me = SystemConfig.MainUser.getUserId();
        Peer man = new Peer("13800000003");
        // A friend application over his socket should raise the unread label to 1 and show it.
        man.send("FRIEND", "APPLICATION", "targetId", me);
        await("apply badge", () -> "1".equals(main.unreaMsgdLabel.getText().toString()) && main.unreaMsgdLabel.isShown());
        man.http("FIND_USER_BY_ID", "userId", me);
        // His profile lookup reaches the app as a live update to the main user's unread visitor
        // count.
        await("visitor count", () -> SystemConfig.MainUser.getUnreadVisitor() == 1);
        man.http("GIVE_PRESENT", "targetId", me, "presentId", "20002", "num", "1", "fromType", "1");
        // The gift shows up twice: as a toast naming the present, and as the first chat entry.
        await("gift toast", () -> String.valueOf(toast()).contains("棒棒糖"));
        await("gift message", () -> ChatRecordsMgr.getSP().getList().size() == 1);
        // Creating a room aimed at the main user makes the app open the video call screen as the
        // receiving side.
        man.send("VIDEO", "CREATE_ROOM", "connectUserId", me, "callMode", "video");
        Intent call = awaitIntent(VideoChatViewActivity.class);
        assertEquals("rece", call.getStringExtra("callDir"));
        // His socket is closed by hand here because send opened it lazily. Such a socket is not in
        // Peer's online list, so closeAll would not close it.
        man.close();
    }

    /** M4 */
    @Test
    public void tappingAPhotoOnTheDynamicTabOpensTheGallery() {
        MainActivity main = loginToMain("13800000004");
        click(main, R.id.re_dynamic);
        View gallery = main.findViewById(R.id.photo_gallery_view);
        // Photos load asynchronously. The predicate retries until the first photo exists, is shown
        // and has a click listener, since performClick returns true only when a listener ran.
        await("a photo", () -> {
            View photo = main.findViewById(R.id.iv_photo1);
            return photo != null && photo.isShown() && photo.performClick();
        });
        await("gallery", gallery::isShown);
    }

    @Test
    public void forAGirlTwoBacksOnHomeOnlyGoToTheLauncherAndTheSocketStays() {
        // For this account two backs on home do not finish the screen. They send the app to the
        // launcher and keep the socket open.
        MainActivity main = loginToMain("13800000002");
        back(main);
        back(main);
        assertFalse(main.isFinishing());
        // Looks for a started intent with the home category, draining the other intents as it
        // goes.
        await("launcher", () -> {
            Intent i;
            while ((i = nextIntent()) != null) if (i.hasCategory(Intent.CATEGORY_HOME)) return true;
            return false;
        });
        assertTrue(WebSocketService.isConnected);
    }

    @Test
    public void accountPushesUpdateMeAndTheBadges() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();    // the app's start loads the goods
        awaitStarted(LoginActivity.class);
        MainActivity main = loginToMain("13800000004");
        String me = SystemConfig.MainUser.getUserId();
        int points = SystemConfig.MainUser.getPoint();
        // The credit goes 30 above the stored points, so the app reports a 30-point gain.
        // profitCoin is taken as given, with no delta.
        server.push(me, "NOTIFY", "COIN_UPDATE", json("credit", points + 30, "profitCoin", 12));
        await("points toast", () -> "您获得了30积分".equals(toast()));
        assertEquals(12, SystemConfig.MainUser.getProfitCoin().intValue());
        ShadowToast.reset();
        // Same credit as the last push: the points did not rise, so only profitCoin changes.
        server.push(me, "NOTIFY", "COIN_UPDATE", json("credit", points + 30, "profitCoin", 20));
        await("coins", () -> SystemConfig.MainUser.getProfitCoin().intValue() == 20);
        assertEquals(null, toast());                     // no rise, no toast
        server.push(me, "NOTIFY", "VIP_UPDATE", json("vipId", 2));
        await("vip", () -> SystemConfig.MainUser.getVipId() == 2);
        // A completed purchase raises exactly one system notification, and the account's buyCoin
        // is set from the push.
        server.push(me, "NOTIFY", "TRANSACTION", json("goodId", "101", "buyCoin", 600, "privateLetterNum", 3, "vipId", 2,
                "vipEffectTime", "2030-01-01T00:00:00.000+0000"));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        await("bill notice", () -> shadowOf(nm).size() == 1);
        assertEquals("600金币 已到账", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(600, SystemConfig.MainUser.getBuyCoin().intValue());
        // The push carries the unread count itself. A count of 0 must hide the badge, not show
        // "0".
        server.push(me, "FRIEND", "NEW_FRIEND_APPLICATION_PUSH", json("countUnRead", 3));
        await("badge", () -> main.unreaMsgdLabel.isShown() && "3".equals(main.unreaMsgdLabel.getText().toString()));
        server.push(me, "FRIEND", "NEW_FRIEND_APPLICATION_PUSH", json("countUnRead", 0));
        await("no badge", () -> !main.unreaMsgdLabel.isShown());
    }

    @Test
    public void clearChatRemovesOneConversationOrAll() {
        // Both peers write to the main user before he logs in, so both chats come only from the
        // sync.
        Peer mei = new Peer("13800000001"), xiao = new Peer("13800000002");
        mei.send("MESSAGE", "SEND_CHAT", "targetId", "u1003", "message", "你好");
        xiao.send("MESSAGE", "SEND_CHAT", "targetId", "u1003", "message", "在吗");
        mei.close();
        xiao.close();
        loginToMain("13800000003");
        await("chats", () -> ChatRecordsMgr.getSP() != null && ChatRecordsMgr.getSP().getList().size() == 2);
        // A clear-chat push with a targetId removes only the chat with that user.
        server.push("u1003", "MESSAGE", "CLEAR_CHAT", json("targetId", mei.id));
        await("one cleared", () -> ChatRecordsMgr.getSP().getList().size() == 1);
        assertEquals("晓晓", ChatRecordsMgr.getSP().getList().get(0).getUserBaseInfoWsVo().getNickName());
        // With no targetId the same push clears every chat.
        server.push("u1003", "MESSAGE", "CLEAR_CHAT", new JsonObject());
        await("all cleared", () -> ChatRecordsMgr.getSP().getList().isEmpty());
    }

    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        // Reads the arguments as key/value pairs. For example, json("credit", 130, "profitCoin",
        // 12) gives {"credit":130,"profitCoin":12}.
        for (int i = 0; i < kv.length; i += 2) {
            // Numbers stay JSON numbers. Any other value is cast to String, so a value of another
            // type throws ClassCastException, and an odd argument count runs past the array.
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        return o;
    }
}
