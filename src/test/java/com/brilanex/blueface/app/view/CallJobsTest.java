/*
 * Drives the video and voice call screens through a whole call. Each test logs the app in, opens
 * or receives a call screen, and accepts the permissions it asks for. A Peer plays the other
 * phone, and the test keeps in step with it through send and next. The steps build on each other:
 * dial logs in and opens the screen, ringing adds permissions and records the room from her
 * invitation, and inCall has her join that room. Two pieces of state are shared between steps. The
 * room field holds the room id, and the server's settings object holds callBillingMs, which one
 * test lowers and the @After method puts back.
 */
package com.brilanex.blueface.app.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.faceu.CustomizedCameraRenderer;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.view.activity.InformActivity;
import com.brilanex.blueface.app.view.activity.SettingActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.brilanex.blueface.app.websocket.IWebSocketPage;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.brilanex.blueface.app.websocket.WebSocketServiceConnectManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs V1-V11 (jobs.md 2.8): video and voice calls; the other phone is a second user driven over HTTP and WebSocket. */
public class CallJobsTest extends AppTestBase {
    /**
     * Test accounts by phone. The refused-call test shows that POOR starts with too few coins to
     * call.
     */
    private static final String MAN = "13800000003", GIRL = "13800000001", POOR = "13800000004";
    /**
     * Set by ringing from the invitation she receives. inCall and the chat test use it to join and
     * to write to the room.
     */
    private String room;

    /** The phone's ringtone and the app's waiting tone (raw/wait) can be played. */
    @Before
    public void playableSounds() {
        // Every media source is reported as 60 000 ms long and ready with no preparation delay, so
        // the ringtone and waiting tone can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Points the default ringtone at the app's own raw resource, so ringing plays a source the
        // media provider above accepts.
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE,
                Uri.parse("android.resource://com.brilanex.blueface.app/raw/wait"));
    }

    @After
    public void hangUpThePeers() throws Exception {
        // Closes the sockets of peers made with online, so their sessions do not carry into the
        // next test.
        Peer.closeAll();
        // Restores the billing period lowered by the coins-run-out test. Otherwise later calls
        // would be billed at its fast pace.
        server.config().getAsJsonObject("settings").addProperty("callBillingMs", 60000);
    }

    /** V1 */
    @Test
    public void v1PlaceAVideoCall() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = dial(MAN, girl, VideoChatViewActivity.class);
        // The video screen asks for the microphone first, then the camera.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), allow(call));
        JsonObject invite = girl.next("VIDEO", "INVITATION");
        assertEquals("阿强", invite.getAsJsonObject("inviterBaseInfo").get("nickName").getAsString());
        await("her cover on the waiting screen", () -> visible(call, R.id.iv_bg));
        assertEquals("20.0金币/分钟", text(call, R.id.call_price));
        girl.send("VIDEO", "JOIN_ROOM", "roomId", invite.get("roomId").getAsString());
        // The coin value in her join reply is used as the caller's balance for the residual check
        // below.
        int coins = girl.next("VIDEO", "JOIN_ROOM").get("coin").getAsInt();
        await("in call", () -> visible(call, R.id.layout_work));
        assertEquals("通话中，每分钟20.0金币", text(call, R.id.tv_info_work));
        // Price 20.0 per minute at the 10% VIP discount gives 20 × 0.9 = 18 for the first minute.
        // For example, a balance of 1000 would show 982.
        await("first minute paid", () -> text(call, R.id.tv_residual).equals("余额：" + (coins - 18) + "金币"));   // VIP: 9折
    }

    /** V1 checks: a call to oneself, the callee offline, too few coins. */
    @Test
    public void v1RefusedCallsCloseTheScreen() throws Exception {
        Peer girl = Peer.online(GIRL);
        login(POOR, "123456");
        await("socket", () -> WebSocketService.isConnected);
        // open does not run allow, so permissions are granted up front. Otherwise the screen would
        // stop at the permission request instead of reaching the checks.
        grantAll();
        VideoChatViewActivity self = open(VideoChatViewActivity.class, SystemConfig.MainUser.getUserId());
        // A call to oneself is refused at once during setup, so no wait is needed.
        assertTrue(self.isFinishing());
        // The other two refusals come back from the server, so those tests wait until the screen
        // finishes.
        VideoChatViewActivity offline = open(VideoChatViewActivity.class, "u1002");
        await("refused", () -> offline.isFinishing());
        assertEquals("对方不在线", toast());
        VideoChatViewActivity poor = open(VideoChatViewActivity.class, girl.id);
        await("refused", () -> poor.isFinishing());
        assertEquals("金币不足，请充值", toast());
    }

    /** V2 */
    @Test
    public void v2CancelBeforeSheAnswers() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = ringing(girl);
        // Cancelling asks for confirmation first. Only after it is confirmed does her phone get a
        // CANCEL_ROOM with type Cancel.
        click(call, R.id.btn_call_cancel);
        confirm("是否取消拨打?");
        assertEquals("Cancel", girl.next("VIDEO", "CANCEL_ROOM").get("cancelType").getAsString());
        await("closed", () -> call.isFinishing());
        assertEquals("你取消了邀请！", toast());
    }

    /** V3: answer. */
    @Test
    public void v3AnswerAnIncomingVideoCall() throws Exception {
        Peer man = Peer.online(MAN);
        VideoChatViewActivity call = incoming(man, "video", VideoChatViewActivity.class);
        // The incoming screen starts on the ask layout, with accept and reject buttons.
        assertTrue(visible(call, R.id.layout_ask));
        assertEquals("阿强邀请你视频通话...", text(call, R.id.tv_info_call));
        // Accepting answers the room he created. His side sees a CREATE_ROOM frame, and the screen
        // moves to the in-call layout.
        click(call, R.id.btn_rece_accept);
        man.next("VIDEO", "CREATE_ROOM");
        await("in call", () -> visible(call, R.id.layout_work));
        assertEquals("阿强正在和你通话", text(call, R.id.tv_info_work));
        // On the receiving side the residual shows the caller's balance, not her own.
        assertTrue(text(call, R.id.tv_residual).startsWith("对方余额："));
    }

    /** V3: reject. */
    @Test
    public void v3RejectAnIncomingVideoCall() throws Exception {
        Peer man = Peer.online(MAN);
        VideoChatViewActivity call = incoming(man, "video", VideoChatViewActivity.class);
        click(call, R.id.btn_rece_reject);
        confirm("是否拒绝接听?");
        // Rejecting reaches him as a CANCEL_ROOM with type Reject.
        assertEquals("Reject", man.next("VIDEO", "CANCEL_ROOM").get("cancelType").getAsString());
        await("closed", () -> call.isFinishing());
        assertEquals("你拒绝了对方的邀请！", toast());
    }

    /** V3 check: an invitation older than 60 s. */
    @Test
    public void v3AnInvitationOlderThanAMinuteIsDropped() {
        login(GIRL, "123456");
        awaitStarted(MainActivity.class);
        await("socket", () -> WebSocketService.isConnected);
        // The invitation time is 61 s in the past, just over the 60-second limit.
        invitation("video", 61000);
        VideoChatViewActivity call = awaitStarted(VideoChatViewActivity.class);
        // The screen still opens, but the age check finishes it during setup and shows the timeout
        // toast.
        assertTrue(call.isFinishing());
        assertEquals("呼叫已超时", toast());
    }

    /** V3/V11: an invitation sent seconds ago rings from then; with the sound off the phone vibrates until the screen is gone. */
    @Test
    public void v3RingingCountsFromTheInvitationAndTheVibrationEndsWithTheScreen() {
        login(GIRL, "123456");
        awaitStarted(MainActivity.class);
        await("socket", () -> WebSocketService.isConnected);
        // The click on the settings toggle is meant to turn the sound off, so the call screens
        // vibrate instead of ringing.
        click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tb_sound);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        for (Class<? extends Activity> screen : Arrays.asList(VoiceChatViewActivity.class, VideoChatViewActivity.class)) {
            // Each invitation is 5 s old. Its room, room1, is never created on the server, so
            // accepting it cannot succeed.
            invitation(screen == VoiceChatViewActivity.class ? "voice" : "video", 5000);   // its room is already gone
            // Builds the screen from the intent the app started for the push, so the screen sees
            // the push's extras.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, startedIntent(screen)).setup();
            allow(c.get());
            String rung = text(c.get(), R.id.timer_call);
            // The timer counts from the invitation time, not from when the screen opened. It shows
            // 5 s plus the time setup took, hence the 00:05 to 00:09 range.
            assertTrue(rung, rung.matches("00:0[5-9]"));
            assertTrue(shadowOf(vibrator).isVibrating());
            click(c.get(), R.id.btn_rece_accept);
            await("closed", () -> c.get().isFinishing());
            // Drives the rest of the lifecycle by hand. The vibration must stop by the time the
            // screen is destroyed, for both screen classes.
            c.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), shadowOf(vibrator).isVibrating());
        }
    }

    /** V4 */
    @Test
    public void v4HangUpAndSeeTheSummary() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = inCall(girl);
        click(call, R.id.btn_end_call);
        confirm("是否确认关闭视频");
        // Her share reported on close is 10 coins. The caller's summary shows the 18 he paid.
        assertEquals(10, girl.next("VIDEO", "CLOSE_ROOM").get("earnCoin").getAsInt());
        await("summary", () -> visible(call, R.id.layout_end));
        assertEquals("本次通话花费18金币（会员9折）", text(call, R.id.tv_pay_end));
        // The call is hung up at once, so the recorded length is zero.
        assertEquals("00:00", text(call, R.id.tv_time_end));
        click(call, R.id.btn_close);
        assertTrue(call.isFinishing());
    }

    /** V5 */
    @Test
    public void v5ChatDuringTheCall() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = inCall(girl);
        click(call, R.id.btn_chat_input);
        assertTrue(visible(call, R.id.layout_input));
        // The surrounding spaces are trimmed before sending, as the message she receives shows.
        type(call, R.id.et_chat, " 你好呀 ");
        click(call, R.id.btn_send_chat);
        assertEquals("你好呀", girl.next("VIDEO", "MSG_ROOM").get("msg").getAsString());
        girl.send("VIDEO", "MSG_ROOM", "roomId", room, "msg", "嗯");
        ListView list = call.findViewById(R.id.list_chat);
        // Both the line he sent and the line she wrote appear, each prefixed by the sender's
        // nickname.
        await("both lines", () -> list.getCount() == 2);
        assertEquals("阿强：你好呀", list.getItemAtPosition(0));
        assertEquals("小美：嗯", list.getItemAtPosition(1));
    }

    /** V5 checks: an empty or over-long message is not sent. */
    @Test
    public void v5EmptyOrOverlongMessagesAreNotSent() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = inCall(girl);
        ListView list = call.findViewById(R.id.list_chat);
        // A message of spaces only must not be sent, and must not be listed either.
        type(call, R.id.et_chat, "   ");
        click(call, R.id.btn_send_chat);
        assertEquals(0, list.getCount());
        // Builds 101 copies of one character, one past the 100-character limit. The warning is
        // added to the local list instead of the message being sent.
        type(call, R.id.et_chat, new String(new char[101]).replace('\0', '哈'));
        click(call, R.id.btn_send_chat);
        assertEquals("单次不允许输入超过100字", list.getItemAtPosition(0));
        type(call, R.id.et_chat, "ok");
        click(call, R.id.btn_send_chat);
        // next returns the first matching frame. If either rejected message had been sent, it
        // would have come before "ok" and failed this check.
        assertEquals("ok", girl.next("VIDEO", "MSG_ROOM").get("msg").getAsString());
    }

    /** V6 */
    @Test
    public void v6SwitchToHd() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = inCall(girl);
        assertEquals("流畅", text(call, R.id.tv_mode));
        click(call, R.id.tb_mode_switch);
        // The mode change reaches her as 1 for HD and 0 for standard, in frames with the opera
        // spelled as the server uses it.
        assertEquals(1, girl.next("VIDEO", "VIDOE_MODE_CHANGED").get("mode").getAsInt());
        await("HD", () -> text(call, R.id.tv_mode).equals("高清"));
        assertTrue(((ToggleButton) call.findViewById(R.id.tb_mode_switch)).isChecked());
        click(call, R.id.tb_mode_switch);
        assertEquals(0, girl.next("VIDEO", "VIDOE_MODE_CHANGED").get("mode").getAsInt());
        await("standard", () -> text(call, R.id.tv_mode).equals("流畅"));
    }

    /** V6 check (no VIP: no HD) and V1 billing: the coins run low, then out, and the call ends. */
    @Test
    public void v6NoHdWithoutVipAndTheCallEndsWhenTheCoinsRunOut() throws Exception {
        Peer poor = Peer.online(POOR);
        // Buys goods 101 for the poor account, and payNotify completes the order, so the account
        // has coins for exactly 30 billed minutes.
        String order = poor.http("GENERATE_ORDER", "goodsId", "101").get("orderId").getAsString();
        server.payNotify(order);                                      // 600 coins: 30 minutes of hers
        // Closes his own socket before the app logs in as the same phone.
        poor.close();
        // Shortens the billing period so 30 billed minutes pass quickly within the test's waits.
        // The @After method restores it.
        server.config().getAsJsonObject("settings").addProperty("callBillingMs", 40);
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = dial(POOR, girl, VideoChatViewActivity.class);
        allow(call);
        girl.send("VIDEO", "JOIN_ROOM", "roomId", girl.next("VIDEO", "INVITATION").get("roomId").getAsString());
        await("in call", () -> visible(call, R.id.layout_work));
        click(call, R.id.tb_mode_switch);
        // Without VIP the toggle springs back unchecked, and a JumpActivityDialog is shown instead
        // of switching to HD.
        assertFalse(((ToggleButton) call.findViewById(R.id.tb_mode_switch)).isChecked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof JumpActivityDialog);
        // The call ends when the balance runs out: 30 minutes at 20 coins each is 600 paid, shown
        // undiscounted, and her reported earnings are 300.
        assertEquals(300, girl.next("VIDEO", "CLOSE_ROOM").get("earnCoin").getAsInt());
        await("summary", () -> visible(call, R.id.layout_end));
        assertTrue(ShadowToast.showedToast("你的余额即将不足，视频将要关闭！"));
        assertTrue(ShadowToast.showedToast("你的余额不足，视频关闭！"));
        assertEquals("本次通话花费600金币", text(call, R.id.tv_pay_end));
    }

    /** V7 */
    @Test
    public void v7SendAGiftDuringTheCall() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = inCall(girl);
        // Loads the app's data set, which includes the gift list the gift dialog reads. The
        // callback ignores the outcome, so the wait below is what shows the list arrived.
        DataConfig.getInstance().LoadAll(call, new DataConfig.DataLoadCallback() {
            public void onDone() { }
            public void onError(String err) { }
        });
        await("gift list", () -> DataConfig.getInstance().getGiftInfoList() != null);
        click(call, R.id.btn_send_gift);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Clicks the first gift in the grid. That opens a confirming dialog, which is what
        // getLatestDialog returns next.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Dialog affirm = ShadowDialog.getLatestDialog();
        affirm.findViewById(R.id.btn_ok).performClick();
        JsonObject got = girl.next("PRESENT", "PRESENT_RECEIVE");
        // A gift sent from a call carries fromType 3. Elsewhere these tests send presents with
        // fromType 1 and 2.
        assertEquals("3", got.get("fromType").getAsString());
        await("sent", () -> "赠送成功".equals(toast()));
        assertFalse(affirm.isShowing());
    }

    /** V8 */
    @Test
    public void v8MediaControls() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = inCall(girl);
        click(call, R.id.btn_video_off);
        // The video-off button toggles its selected state, and hides the local preview while it is
        // selected.
        assertTrue(call.findViewById(R.id.btn_video_off).isSelected());
        assertFalse(visible(call, R.id.fl_local_video));
        click(call, R.id.btn_video_off);
        assertTrue(visible(call, R.id.fl_local_video));
        click(call, R.id.btn_audio_mute);
        assertTrue(call.findViewById(R.id.btn_audio_mute).isSelected());
        click(call, R.id.btn_switch_camera);
        click(call, R.id.btn_hide_ui);
        assertFalse(visible(call, R.id.ll_user_control));
        assertEquals("显示", text(call, R.id.btn_hide_ui));
        click(call, R.id.btn_hide_ui);
        assertTrue(visible(call, R.id.ll_user_control));
        // Each tap on the local preview swaps which picture fills the screen. A second tap brings
        // the remote view back.
        click(call, R.id.fl_local_video);                                // swap: my picture full screen
        assertFalse(visible(call, R.id.fl_remote_video));
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, call.findViewById(R.id.fl_local_video).getLayoutParams().width);
        click(call, R.id.fl_local_video);
        assertTrue(visible(call, R.id.fl_remote_video));
        assertTrue(visible(call, R.id.layout_work));
    }

    /** V9 */
    @Test
    public void v9ReportHerDuringTheCall() throws Exception {
        Peer girl = Peer.online(GIRL);
        VideoChatViewActivity call = inCall(girl);
        click(call, R.id.iv_inform);
        // The report screen gets the other user's id as its userId extra.
        assertEquals(girl.id, awaitStarted(InformActivity.class).getIntent().getStringExtra("userId"));
    }

    /** V10: the room heartbeat, and the audit snapshot of the answering side uploaded and reported. */
    @Test
    public void v10HeartbeatAndAuditSnapshots() throws Exception {
        Peer man = Peer.online(MAN);
        VideoChatViewActivity call = incoming(man, "video", VideoChatViewActivity.class);
        // Starts listening to the app's socket before accepting, so no reply from the call is
        // missed.
        List<String> replies = replies(call);
        click(call, R.id.btn_rece_accept);
        await("in call", () -> visible(call, R.id.layout_work));
        CustomizedCameraRenderer camera = (CustomizedCameraRenderer) ((FrameLayout) call.findViewById(R.id.fl_local_video)).getChildAt(0);
        // Advances the main looper's clock by 10 s, enough for the first audit to ask the renderer
        // for a frame.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);              // first audit delay
        assertTrue(camera.isNeedImg);
        // the GL thread (not under Robolectric) saves the frame, then draws the next one
        File shot = new File(camera.filePath, "shot.jpg");
        shot.getParentFile().mkdirs();
        // Writes a small file where the renderer would have saved its snapshot. The upload then
        // has a real file to send.
        try (OutputStream o = new FileOutputStream(shot)) { o.write(new byte[]{1, 2, 3}); }
        camera.lastFileName = shot.getPath();
        Field f = CustomizedCameraRenderer.class.getDeclaredField("statusListener");
        f.setAccessible(true);
        ((CustomizedCameraRenderer.OnRendererStatusListener) f.get(camera)).onDrawFrame(1, null, 720, 1280, new float[16]);
        await("audit reported", () -> replies.contains("VIDEO/VIDEO_AUDIT"));   // sent only for an upload that succeeded
        // The snapshot file is deleted once it has been uploaded and reported.
        assertFalse(shot.exists());
        // Another 20 s of main-looper time, 30 s in all since joining, is when the room heartbeat
        // is due.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);              // 30 s after joining
        await("heartbeat answered", () -> replies.contains("VIDEO/HEART_BEAT"));
    }

    /** V11 */
    @Test
    public void v11VoiceCallAndHangUpWithoutConfirming() throws Exception {
        Peer girl = Peer.online(GIRL);
        VoiceChatViewActivity call = dial(MAN, girl, VoiceChatViewActivity.class);
        // The voice screen's permission requests are accepted here the same way as for video.
        allow(call);
        JsonObject invite = girl.next("VIDEO", "INVITATION");
        assertEquals("voice", invite.get("callMode").getAsString());
        girl.send("VIDEO", "JOIN_ROOM", "roomId", invite.get("roomId").getAsString());
        await("in call", () -> visible(call, R.id.layout_work));
        click(call, R.id.btn_audio_mute);
        assertTrue(call.findViewById(R.id.btn_audio_mute).isSelected());
        // Ending a voice call asks for no confirmation. The CLOSE_ROOM follows straight from the
        // click.
        click(call, R.id.btn_end_call);
        assertEquals(5, girl.next("VIDEO", "CLOSE_ROOM").get("earnCoin").getAsInt());
        await("summary", () -> visible(call, R.id.layout_end));
        // At the voice price of 10.0 from open, the summary shows 10 paid, and her reported
        // earnings are 5.
        assertEquals("本次通话花费10金币", text(call, R.id.tv_pay_end));
    }

    /** V11: with the camera allowed before, his voice call; after it another man calls him on the same screen. */
    @Test
    public void v11AVoiceInvitationAfterHisCallRingsOnTheSameScreen() throws Exception {
        Peer girl = Peer.online(GIRL), other = caller("13900000031");
        // With the camera already granted, the voice screen asks only for the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VoiceChatViewActivity call = dial(MAN, girl, VoiceChatViewActivity.class);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), allow(call));
        girl.send("VIDEO", "JOIN_ROOM", "roomId", girl.next("VIDEO", "INVITATION").get("roomId").getAsString());
        await("in call", () -> visible(call, R.id.layout_work));
        // Ending the voice call needs no confirmation. The screen then shows the summary that
        // calledAgain waits for.
        click(call, R.id.btn_end_call);
        calledAgain(call, other, "voice", "小刚邀请你语音通话...");
    }

    /** V4, then V3: after his video call another man calls him on the same screen. */
    @Test
    public void v4AVideoInvitationAfterHisCallRingsOnTheSameScreen() throws Exception {
        Peer girl = Peer.online(GIRL), other = caller("13900000032");
        VideoChatViewActivity call = inCall(girl);
        click(call, R.id.btn_end_call);
        // The video hang-up does need confirming before the summary appears.
        confirm("是否确认关闭视频");
        calledAgain(call, other, "video", "小刚邀请你视频通话...");
    }

    // ---- steps ----

    /** Another man with 600 coins, online. */
    private static Peer caller(String phone) {
        // Registers a new male account with a nickname and city, so the second caller has a
        // profile of his own.
        Peer.register(phone, "sex", "M", "nickName", "小刚", "city", "北京市.北京市");
        Peer p = Peer.online(phone);
        // Completes a purchase of goods 101, so he has coins enough to call.
        server.payNotify(p.http("GENERATE_ORDER", "goodsId", "101").get("orderId").getAsString());
        return p;
    }

    /** The call has ended on this screen; the other man calls: it rings as an incoming call, and he answers. */
    private void calledAgain(Activity call, Peer caller, String mode, String ringing) throws Exception {
        // Waits for the summary of the call that just ended, so the new invitation reaches a
        // screen that has already left the in-call state.
        await("summary", () -> visible(call, R.id.layout_end));
        caller.send("VIDEO", "CREATE_ROOM", "connectUserId", SystemConfig.MainUser.getUserId(), "callMode", mode);
        // The ended screen switches back to the ringing layout by itself, without opening a new
        // activity.
        await("ringing", () -> visible(call, R.id.layout_call));
        assertTrue(visible(call, R.id.layout_ask));
        // The cancel button is hidden because this is an incoming call, not an outgoing one.
        assertFalse(visible(call, R.id.btn_call_cancel));
        assertEquals(ringing, text(call, R.id.tv_info_call));
        click(call, R.id.btn_rece_accept);
        caller.next("VIDEO", "CREATE_ROOM");
        await("in call", () -> visible(call, R.id.layout_work));
        assertEquals("小刚正在和你通话", text(call, R.id.tv_info_work));
    }

    /** An invitation from him pushed to her as the server sends one, sent `age` ms ago, for a room that no longer exists. */
    private static void invitation(String mode, long age) {
        JsonObject inviter = new JsonObject();
        inviter.addProperty("userId", "u1003");
        inviter.addProperty("nickName", "阿强");
        JsonObject p = new JsonObject();
        p.addProperty("callMode", mode);
        p.add("inviterBaseInfo", inviter);
        // invitTime is the send time in epoch milliseconds, age ms ago. The screen measures the
        // invitation's age and its ringing timer from it.
        p.addProperty("invitTime", System.currentTimeMillis() - age);
        p.addProperty("roomId", "room1");
        // Pushed straight to the main user's socket as if from the server, with no room actually
        // created.
        server.push(SystemConfig.MainUser.getUserId(), "VIDEO", "INVITATION", p);
    }

    /** Logs in as the caller and opens the call screen as her profile's call button does. */
    private static <T extends Activity> T dial(String me, Peer her, Class<T> screen) {
        login(me, "123456");
        await("socket", () -> WebSocketService.isConnected);
        // The screen is opened directly with her id rather than through her profile screen.
        return open(screen, her.id);
    }

    /** Dialled, allowed, and her phone rings. */
    private VideoChatViewActivity ringing(Peer girl) throws Exception {
        VideoChatViewActivity call = dial(MAN, girl, VideoChatViewActivity.class);
        allow(call);
        // Waiting for her invitation shows the room exists, and its id is kept for joining.
        room = girl.next("VIDEO", "INVITATION").get("roomId").getAsString();
        await("room made", () -> visible(call, R.id.iv_bg));
        return call;
    }

    /** ... and she answers. */
    private VideoChatViewActivity inCall(Peer girl) throws Exception {
        VideoChatViewActivity call = ringing(girl);
        girl.send("VIDEO", "JOIN_ROOM", "roomId", room);
        // A non-empty residual shows that the balance after her join has reached the screen, which
        // the billing and summary checks rely on.
        await("in call", () -> visible(call, R.id.layout_work) && !text(call, R.id.tv_residual).isEmpty());
        return call;
    }

    /** Logged in as the girl on the main screen, the man calls her; the call screen opens, permissions allowed. */
    private static <T extends Activity> T incoming(Peer man, String mode, Class<T> screen) throws Exception {
        login(GIRL, "123456");
        awaitStarted(MainActivity.class);
        await("socket", () -> WebSocketService.isConnected);
        // He creates the room aimed at the girl's user id, which the app has just loaded for the
        // main user.
        man.send("VIDEO", "CREATE_ROOM", "connectUserId", SystemConfig.MainUser.getUserId(), "callMode", mode);
        // The app opens the screen on its own in answer to the invitation push. awaitStarted picks
        // it up.
        T call = awaitStarted(screen);
        allow(call);
        return call;
    }

    /** The call screen with the extras her profile (UserInfoActivity) gives it. */
    private static <T extends Activity> T open(Class<T> screen, String userId) {
        // The extras are fixed to her profile values. callPrice is 10.0 for voice and 20.0 for
        // video, which the price and summary texts above follow.
        Intent i = new Intent().putExtra("userId", userId).putExtra("nickName", "小美").putExtra("headicon", "/upload/seed_head_1.png")
                .putExtra("sex", "W").putExtra("callPrice", screen == VoiceChatViewActivity.class ? "10.0" : "20.0");
        // setup runs the screen through create, start and resume, so its first permission request
        // is already recorded on return.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Accepts each permission the screen asks for, as the user would; returns them in order. */
    private static List<String> allow(Activity a) {
        List<String> asked = new ArrayList<>();
        ShadowActivity.PermissionsRequest r;
        // Stops when nothing was asked or when the latest request repeats one already answered, so
        // a screen that asks again cannot loop forever. Only the first permission of each request
        // is recorded.
        while ((r = shadowOf(a).getLastRequestedPermission()) != null && !asked.contains(r.requestedPermissions[0])) {
            asked.add(r.requestedPermissions[0]);
            // Grants every permission in the request to the application, then reports them to the
            // screen as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);   // answered, as Android's dispatch marks it
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            // Runs the work the screen posts in answer, which may include its next permission
            // request.
            idle();
        }
        return asked;
    }

    private static void grantAll() {
        // Grants both call permissions at once, for screens opened without going through allow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private static void confirm(String message) {
        // The latest dialog is assumed to be a support AlertDialog. Any other dialog fails the
        // cast.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Presses the positive button, then runs the app's queued work so the effects of the
        // answer show up.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** type/opera of each frame the app's socket gets from now on, as any page of the app gets them. */
    private static List<String> replies(Activity a) {
        List<String> got = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the page interface. Only onMessageResponse is recorded, and
        // every call returns null.
        IWebSocketPage page = (IWebSocketPage) Proxy.newProxyInstance(IWebSocketPage.class.getClassLoader(),
                new Class<?>[]{IWebSocketPage.class}, (p, m, args) -> {
                    if (m.getName().equals("onMessageResponse")) {
                        CommonResponseEntity e = (CommonResponseEntity) ((Response) args[0]).getResponseEntity();
                        // Records type and opera joined by a slash, for example VIDEO/HEART_BEAT.
                        got.add(e.getType() + "/" + e.getOpera());
                    }
                    return null;
                });
        // The connect manager attaches the proxy page to the app's socket service. idle lets the
        // binding finish before frames are expected.
        new WebSocketServiceConnectManager(a, page).onCreate();
        idle();
        return got;
    }

    private static boolean visible(Activity a, int id) {
        // Checks only the view's own visibility flag, not its parents'. A VISIBLE view inside a
        // hidden parent still counts as visible here.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
