/*
 * Covers the leaderboards, inviting friends, sharing a profile, and the web pages opened from the
 * Me tab. Data is set up on the server first, either through actions run as another user or
 * through Peer registrations, and then the screens are opened from the Me tab and read. page finds
 * the list of one pager page by its fragment arguments. One test swaps a server setting for the
 * length of a single registration.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.view.fragment.Fragment_Me;
import com.brilanex.blueface.app.view.page.InviteRankPage;
import com.brilanex.blueface.app.view.page.RankPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, R1-R4 (and O6): leaderboards, inviting, sharing a profile, web pages. */
public class RankInviteJobsTest extends AreaTestBase {

    /** The list of the page of `a`'s pager whose argument `arg` is `value`. */
    private static ListView page(android.support.v4.app.FragmentActivity a, Class<?> cls, String arg, int value) {
        // Only fragments whose view already exists are checked, and the first whose int argument
        // matches wins; a matching fragment without arguments would throw here.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.getArguments().getInt(arg) == value && f.getView() != null) return list(f.getView(), R.id.list_view);
        throw new AssertionError("no page " + value);
    }

    /** R1: a gift puts the girl on the popular board and the giver on the spending board; a row opens the profile. */
    @Test
    public void leaderboards() {
        // User 3 gives a present to user 1, which puts 小美 at the top of the popularity board and
        // 阿强 at the top of the spending board.
        as("13800000003", "GIVE_PRESENT", "targetId", userId("13800000001"), "presentId", "20001", "num", "1", "fromType", "2");
        tap(tab("13800000004", R.id.re_profile, Fragment_Me.class), R.id.view_rank);
        RankActivity rank = awaitStarted(RankActivity.class);
        assertEquals("排行榜", text(rank, R.id.txt_title));
        // RANGE 0 selects the first range page, which the test treats as today.
        ListView today = page(rank, RankPage.class, "RANGE", 0);
        await("popular", () -> rows(today) > 0);
        assertEquals("人气榜", text(rank, R.id.bt_type1));                // gifts received
        assertEquals("小美", text(row(today, 0), R.id.txt_name));
        assertEquals("财富榜", text(rank, R.id.bt_type2));                // coins spent
        click(rank, R.id.bt_type2);
        // The board buttons reload the same list in place, so the list fetched above is awaited
        // again.
        await("spenders", () -> rows(today) > 0);
        assertEquals("阿强", text(row(today, 0), R.id.txt_name));
        tapRow(today, 0);
        // The row that was tapped opens the profile of the user in that row, passed in the userId
        // extra.
        assertEquals(userId("13800000003"), startedIntent(UserInfoActivity.class).getStringExtra("userId"));
    }

    /** R1 again: reopened, the leaderboards switch to the board picked the time before, and keep it when rebuilt by a settings change. */
    @Test
    public void theBoardPickedBeforeAfterReopeningAndRebuilding() {
        as("13800000003", "GIVE_PRESENT", "targetId", userId("13800000001"), "presentId", "20001", "num", "1", "fromType", "2");
        View me = tab("13800000004", R.id.re_profile, Fragment_Me.class);
        // Opens the leaderboards twice; the second pass first leaves the previous instance with
        // back, and each pass ends on the spending board.
        ActivityController<RankActivity> rank = null;
        for (int open = 0; open < 2; open++) {
            if (rank != null) click(rank.get(), R.id.img_back);
            tap(me, R.id.view_rank);
            // The activity is built from the intent the Me tab started, so any extras it sends are
            // kept.
            rank = Robolectric.buildActivity(RankActivity.class, startedIntent(RankActivity.class)).setup();
            ListView today = page(rank.get(), RankPage.class, "RANGE", 0);
            await("popular", () -> rows(today) > 0 && "小美".equals(text(row(today, 0), R.id.txt_name)));
            click(rank.get(), R.id.bt_type2);
            await("spenders", () -> rows(today) > 0 && "阿强".equals(text(row(today, 0), R.id.txt_name)));
        }
        // recreate rebuilds the activity as a configuration change does; the pager pages are built
        // again, so the list is looked up again.
        rank.recreate();
        idle();
        ListView rebuilt = page(rank.get(), RankPage.class, "RANGE", 0);
        // After the rebuild the spending board must still be the one shown, without another tap.
        await("spenders again", () -> rows(rebuilt) > 0 && "阿强".equals(text(row(rebuilt, 0), R.id.txt_name)));
    }

    /** R2: a girl who signed up with my invite code counts this week and is among the people I invited. */
    @Test
    public void inviteFriends() {
        // Logs in directly on the server to read this user's shortId, which serves as the invite
        // code.
        String code = Peer.post("LOGIN", "phoneNumber", "13800000003", "password", DES.md5Pwd("123456")).get("shortId").getAsString();
        // The new girl is registered with that code as inviterId, so she counts for the inviter.
        Peer.register("13900000021", "sex", "W", "nickName", "新朋友", "city", "北京市.北京市", "inviterId", code);
        tap(tab("13800000003", R.id.re_profile, Fragment_Me.class), R.id.view_invite);
        InviteActivity invite = awaitStarted(InviteActivity.class);
        // The weekly counter shows zero men and one woman, the girl just registered.
        await("week", () -> "本周邀请：男0人，女1人".equals(text(invite, R.id.tv_invite_num)));
        ((ViewPager) invite.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Running the looper lets the pager create the third page's view, which page needs.
        idle();
        ListView mine = page(invite, InviteRankPage.class, "InviteSort", 2);
        await("my invited", () -> rows(mine) == 1);
        assertEquals("新朋友", text(row(mine, 0), R.id.txt_name));
        tapRow(mine, 0);
        startedIntent(UserInfoActivity.class);
        invite.findViewById(R.id.btn_invite).performClick();
        // The invite button opens a share dialog whose grid lists four targets.
        assertEquals(4, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_share)).getAdapter().getCount());
    }

    /** R2 check: rates whose second row is empty show the default award text. */
    @Test
    public void inviteRatesWithAnEmptyRow() {
        JsonObject settings = server.config().getAsJsonObject("settings");
        JsonElement rates = settings.get("extensionPercent");
        // The server setting is swapped only while registering; finally restores the original, so
        // other tests see the normal rates even if registration fails.
        settings.add("extensionPercent", JsonParser.parseString("[[0.2], []]"));
        try {
            Peer.register("13900002501", "sex", "M", "nickName", "新来的", "city", "北京市.北京市");
        } finally {
            settings.add("extensionPercent", rates);
        }
        tap(tab("13900002501", R.id.re_profile, Fragment_Me.class), R.id.view_invite);
        InviteActivity invite = awaitStarted(InviteActivity.class);
        // The award text is the resource format filled with 32 and 6, the figures this account is
        // expected to see when the second rate row is empty.
        assertEquals(String.format(invite.getString(R.string.format_invite_info), 32, 6), text(invite, R.id.tv_invite_award));
    }

    /** R3: sharing someone's profile to WeChat ends where WeChat is missing. */
    @Test
    public void shareAProfile() {
        String girl = userId("13800000002");   // one photo: profiles with more auto-play photos flood Robolectric's looper
        login("13800000003", "123456");
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", girl)).setup().get();
        await("profile", () -> user.findViewById(R.id.img_more).isShown());
        click(user, R.id.img_more);
        tap(popup(), R.id.layout_shard);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_share);
        // Position 2 of the share grid is the WeChat friends item; its view is built by the
        // adapter to pass along with the click.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);   // 微信好友
        // WeChat is not installed under Robolectric, so the share stops with this toast.
        assertEquals("您还未安装微信客户端", toast());
    }

    /** R4 / O6: the Me tab's activity centre and FAQ open in the web page screen. */
    @Test
    public void webPages() {
        View me = tab("13800000004", R.id.re_profile, Fragment_Me.class);
        tap(me, R.id.view_question);
        WebViewActivity web = awaitStarted(WebViewActivity.class);
        assertEquals("常见问题", text(web, R.id.txt_title));
        // The FAQ row loads a fixed page in the web view, checked through the shadow's last loaded
        // URL.
        assertEquals("http://www.app-host.example/staticResource/rule/question.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The same Me tab view is tapped again; a new web page activity is awaited for the
        // activity centre.
        tap(me, R.id.view_promise);
        assertEquals("活动中心", text(awaitStarted(WebViewActivity.class), R.id.txt_title));
    }
}
