/*
 * Tests someone's profile screen: loading it, what each button does, coin checks, the more menu,
 * photos and one's own page. open() builds the screen with the userId extra, plus an order when
 * given, keeps its controller in page, and waits until the user id text is filled before
 * returning. closePage tears that controller down after each test so the photo auto-play thread
 * stops. Screens the page starts are found by draining the started-intent queue with opened(), and
 * paid actions go through SendGiftDialog, answered with RESULT_OK by confirmAsk().
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.VoiceChatViewActivity;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.brilanex.blueface.app.widght.SendGiftDialog;
import com.brilanex.blueface.app.widght.ShareGridDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10, P8: someone's profile and what can be done there. Seed: u1002 晓晓 (girl, one photo), u1003 阿强 (VIP man).
 * Profiles with two or more photos need AlbumJobsTest.RealSleep: their auto-play thread sleeps with
 * SystemClock.sleep, which under Robolectric does not wait, so it floods the main looper.
 */
public class UserInfoActivityTest extends ProfileTestBase {

    /**
     * Controller of the last page built by open() or by a test; only that one is destroyed after
     * the test.
     */
    private ActivityController<UserInfoActivity> page;

    @After
    public void closePage() {
        if (page != null) page.pause().stop().destroy();   // stops the photo auto-play thread
    }

    /** Opens the profile of userId as the lists do (extras userId, optional orderId/callPrice). */
    private UserInfoActivity open(String userId, String orderId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", userId);
        // An order makes this an appointment page; its price travels as the int 30.
        if (orderId != null) i.putExtra("orderId", orderId).putExtra("callPrice", 30);
        page = Robolectric.buildActivity(UserInfoActivity.class, i).setup();
        UserInfoActivity a = page.get();
        // Text in tv_user_id is taken as the sign that the profile reply has been applied.
        await("profile", () -> text(a, R.id.tv_user_id).length() > 0);
        return a;
    }

    private static Intent opened(Class<?> cls) {
        // Pops started intents in order and skips those for other screens, so a later call cannot
        // match an intent already consumed; throws once the queue runs out.
        Intent i;
        while ((i = nextIntent()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError(cls.getSimpleName() + " not opened");
    }

    /** Taps a button that asks through SendGiftDialog, and confirms there. */
    private static void confirmAsk(UserInfoActivity a, int button) {
        click(a, button);
        // The paid actions start SendGiftDialog for a result instead of acting at once.
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SendGiftDialog.class.getName(), ask.intent.getComponent().getClassName());
        // Returns RESULT_OK to the page, as a confirm in the dialog would, and idle() lets the
        // page act on it.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void viewAGirlsProfileAndShowUpAmongHerVisitors() {
        start("13800000003");
        UserInfoActivity a = open("u1002", null);
        assertEquals("晓晓", text(a, R.id.tv_name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_other).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_look).getVisibility());   // her WeChat id is for sale
        assertEquals(View.VISIBLE, a.findViewById(R.id.head_visitor1).getVisibility());   // me, just now
    }

    /** Until the profile has arrived every tap but back says to wait; an unknown user closes the page. */
    @Test
    public void tapsBeforeTheProfileLoadsWaitAndAMissingUserClosesThePage() {
        start("13800000003");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", "u1002");
        synchronized (server) {   // the server answers only after these taps
            page = Robolectric.buildActivity(UserInfoActivity.class, i).setup();
            // Tapped while the profile is still loading, video is refused with the wait toast and
            // the page stays open.
            click(page.get(), R.id.btn_video);
            assertEquals("数据加载中，请稍后", toast());
            assertFalse(page.get().isFinishing());
        }
        // For an unknown id the page finishes and shows the server's message.
        UserInfoActivity missing = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(i).putExtra("userId", "u999")).setup().get();
        await("closed", missing::isFinishing);
        assertEquals("提示：用户不存在", toast());
    }

    @Test
    public void addHerAsAFriend() {
        start("13800000003");
        await("socket", () -> WebSocketService.isConnected);
        UserInfoActivity a = open("u1002", null);
        click(a, R.id.btn_add_friend);
        await("added", () -> "添加成功".equals(toast()));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_add_friend).getVisibility());
        // A freshly opened page also hides the button, so the friendship is known to the server
        // and not only to the earlier page.
        assertEquals(View.INVISIBLE, open("u1002", null).findViewById(R.id.btn_add_friend).getVisibility());
    }

    @Test
    public void becomeHerGuardFor521Coins() {
        start("13800000003");
        UserInfoActivity a = open("u1002", null);
        int coins = SystemConfig.MainUser.getTotalCoin();
        confirmAsk(a, R.id.btn_watch);
        await("sent", () -> "赠送成功".equals(toast()));
        // A guard costs 521 coins, taken off the in-memory balance once the gift is confirmed.
        assertEquals(coins - 521, SystemConfig.MainUser.getTotalCoin());
        // Her reopened page now shows a guard avatar.
        assertEquals(View.VISIBLE, open("u1002", null).findViewById(R.id.head_watch1).getVisibility());
    }

    @Test
    public void unlockHerWechatId() {
        start("13800000003");
        UserInfoActivity a = open("u1002", null);
        int coins = SystemConfig.MainUser.getTotalCoin();
        confirmAsk(a, R.id.tv_look);
        await("unlocked", () -> "查看成功".equals(toast()));
        assertEquals("xiaoxiao_wx", text(a, R.id.tv_wechat_id));
        // Unlocking the WeChat id costs 5200 coins, and the id appears on the same page.
        assertEquals(coins - 5200, SystemConfig.MainUser.getTotalCoin());
    }

    /** 13800000004 has no coins: the WeChat id, a guard and a call each lead to the pay screen instead. */
    @Test
    public void tooFewCoinsLeadToPayInsteadOfUnlockGuardOrCall() {
        start("13800000004");
        UserInfoActivity a = open("u1002", null);
        for (int button : new int[]{R.id.tv_look, R.id.btn_watch, R.id.btn_video}) {
            // Video is tapped directly with no confirm dialog; the other two go through
            // SendGiftDialog first.
            if (button == R.id.btn_video) click(a, button);
            else confirmAsk(a, button);
            // Each time the shortage dialog offers a jump to PayActivity.
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("金币不足，请先充值", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
            d.findViewById(R.id.btn_jump).performClick();
            opened(PayActivity.class);
        }
        // The WeChat-id button is still shown, since nothing was unlocked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_look).getVisibility());
    }

    @Test
    public void moreMenuSharesReportsAndBlocks() throws Exception {
        start("13800000003");
        UserInfoActivity a = open("u1002", null);
        click(a, R.id.img_more);
        menu(R.id.layout_shard);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareGridDialog);
        click(a, R.id.img_more);
        menu(R.id.layout_comlaint);
        // Report opens InformActivity with her id.
        Intent report = opened(InformActivity.class);
        assertEquals("u1002", report.getStringExtra("userId"));
        await("socket", () -> WebSocketService.isConnected);
        click(a, R.id.img_more);
        menu(R.id.layout_add_block);
        // once blocked she no longer appears on my home page
        final String[] cover = new String[1];
        // Polls the home cover list until it lacks u1002 but holds u1001: cover[0] is null when a
        // new request is due, empty while one is in flight, and the reply text once it arrives; a
        // failed reply, or one still listing u1002, sets it back to null so the next poll asks
        // again.
        await("blocked", () -> {
            if (cover[0] == null) {
                cover[0] = "";
                new NetClient(a).post(HttpAction.FindUserCover, new RequestParams(), new HttpResponseCallback() {
                    @Override
                    public void onResponseSuccess(JSONObject data) { cover[0] = data.toString(); }

                    @Override
                    public void onResponseFailure(String errorCode, String info) { cover[0] = null; }
                });
            }
            if (cover[0].contains("u1002")) cover[0] = null;
            return cover[0] != null && cover[0].contains("u1001");
        });
    }

    private static void menu(int item) {
        // Same as StartTestBase.tapPopup: taps a row of the last popup window and runs the posted
        // work.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    @Test
    public void listsChatGiftAndCallsOpenTheirScreens() {
        start("13800000003");
        UserInfoActivity a = open("u1002", null);
        click(a, R.id.rl_visitor);
        assertEquals("u1002", opened(VisitorActivity.class).getStringExtra("userId"));
        click(a, R.id.rl_watch);
        assertEquals("u1002", opened(WatchActivity.class).getStringExtra("userId"));
        click(a, R.id.rl_album_more);
        assertEquals("u1002", opened(AlbumActivity.class).getStringExtra("userId"));
        click(a, R.id.btn_chat);
        assertEquals("u1002", opened(ChatActivity.class).getStringExtra("userId"));
        click(a, R.id.btn_gift);
        // The gift screen opened from a profile carries channel 2.
        assertEquals("2", opened(GiftActivity.class).getStringExtra("GiftChannel"));
        click(a, R.id.btn_video);
        // Call prices from the seeded profile reach the call screens formatted as decimals: 30.0
        // for video and 15.0 for voice.
        assertEquals("30.0", opened(VideoChatViewActivity.class).getStringExtra("callPrice"));
        click(a, R.id.btn_voice);
        assertEquals("15.0", opened(VoiceChatViewActivity.class).getStringExtra("callPrice"));
    }

    /** A girl on another girl's page gets only the gift button, and cannot start calls. */
    @Test
    public void girlOnAGirlsPageSendsGiftsButCannotCall() {
        start("13800000001");
        UserInfoActivity a = open("u1002", null);
        // A girl viewing a girl gets no layout_other bar, only btn_only_gift.
        assertEquals(View.GONE, a.findViewById(R.id.layout_other).getVisibility());
        click(a, R.id.btn_only_gift);
        assertEquals("u1002", opened(GiftActivity.class).getStringExtra("userId"));
        click(a, R.id.btn_video);
        // The call buttons still respond, but only with a refusal toast.
        assertEquals("女生无法发起视频通话~请邀请男生发起视频", toast());
        click(a, R.id.btn_voice);
        assertEquals("女生无法发起语音通话~请邀请男生发起视频", toast());
    }

    @Test
    public void appointmentCallStartsAVideoCallAtTheOrderPrice() {
        start("13800000003");
        UserInfoActivity a = open("u1002", "o77");
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_appoint).getVisibility());
        click(a, R.id.btn_appoint);
        Intent call = opened(VideoChatViewActivity.class);
        assertEquals("o77", call.getStringExtra("orderId"));
        // The order path turns the intent's int price into 30, not the 30.0 of the profile call
        // buttons.
        assertEquals("30", call.getStringExtra("callPrice"));
        // The page closes after handing over to the call.
        assertTrue(a.isFinishing());
    }

    /** 小明 has no photos: swiping the placeholder changes nothing. */
    @Test
    public void swipeAProfileWithoutPhotos() {
        login("13800000003", "123456");
        UserInfoActivity a = open("u1004", null);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Moving one page on from the current one, on a profile without photos, leaves the
        // placeholder visible.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pager_image1).getVisibility());
    }

    /** A profile with more photos than an album's five (a batch upload) shows the first five. */
    @Test
    @Config(shadows = AlbumJobsTest.RealSleep.class)
    public void aProfileWithSixPhotosShowsTheFirstFive() throws Exception {
        // A new woman's account uploads six photos in one batch request under the albumPhoto key.
        Peer.register("13900000024", "nickName", "六六", "sex", "W");
        Activity me = login("13900000024", "123456");
        File[] six = new File[6];
        for (int i = 0; i < 6; i++) writeImage(six[i] = new File(me.getCacheDir(), "p" + i + ".png"));
        RequestParams p = new RequestParams();
        p.put("albumPhoto", six);
        String[] id = new String[1];
        new NetClient(me).post(HttpAction.UploadPhotoBatch, p, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) { id[0] = SystemConfig.MainUser.getUserId(); }

            @Override
            public void onResponseFailure(String errorCode, String info) { }
        });
        // The callback records the uploader's id only on success, so the wait ends once the upload
        // is accepted.
        await("uploaded", () -> id[0] != null);
        login("13800000003", "123456");
        UserInfoActivity a = open(id[0], null);
        // One dot per shown photo: five, not six.
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.lineLayout_dot)).getChildCount());
    }

    @Test
    public void myOwnPageFromTheMeTabLeadsToEditing() {
        MainActivity main = start("13800000002");
        click(main, R.id.re_profile);
        click(main, R.id.view_page);
        // view_page on the Me tab opens one's own page with one's own id; the test then builds
        // that page itself.
        Intent mine = opened(UserInfoActivity.class);
        assertEquals("u1002", mine.getStringExtra("userId"));
        UserInfoActivity a = open("u1002", null);
        // On one's own page the self bar is shown and the more menu hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_self).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_more).getVisibility());
        click(a, R.id.btn_edit);
        opened(EditInfoActivity.class);
    }
}
