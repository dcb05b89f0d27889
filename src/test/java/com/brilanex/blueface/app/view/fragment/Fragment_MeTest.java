/*
 * Robolectric tests log in as seeded users and exercise the Me tab: reading the summary fields,
 * opening a banner ad, toggling video answering, and setting video and voice prices through the
 * picker. Each change is then checked with relogin, which reads the user back from the server so
 * the stored value is tested rather than the screen. meTab taps the profile tab and searches the
 * support fragment manager for the Fragment_Me instance, failing the test when none is attached.
 * tap calls idle after each click so the next assertion sees the click's effect.
 */
package com.brilanex.blueface.app.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.view.activity.InviteActivity;
import com.brilanex.blueface.app.view.activity.LoginActivity;
import com.brilanex.blueface.app.view.activity.ProfileTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 10, P1-P4: the Me tab. */
public class Fragment_MeTest extends ProfileTestBase {

    /** Logs in and opens the Me tab; returns its view. */
    private static View openMe(String phone) {
        return meTab(start(phone));
    }

    private static View meTab(MainActivity main) {
        click(main, R.id.re_profile);
        // Every attached fragment is searched because the tab is not looked up by tag or id; the
        // view of the first Fragment_Me found is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Fragment_Me) return f.getView();
        throw new AssertionError("no Me tab");
    }

    private static String text(View me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    private static void tap(View me, int id) {
        me.findViewById(id).performClick();
        idle();
    }

    @Test
    public void seeMySummaryAndOpenAnAdFromTheBanner() {
        View me = openMe("13800000001");
        assertEquals("小美", text(me, R.id.tvname));
        assertEquals("3000", text(me, R.id.tv_money_get));
        assertEquals("20金币/分钟", text(me, R.id.tv_video_price));
        assertEquals(View.VISIBLE, me.findViewById(R.id.layout_girl_swith).getVisibility());
        // The banner's first child is taken as its ViewPager; the adapter must hold two slides,
        // and clicking the first must open the invite screen.
        ViewPager slides = (ViewPager) ((android.view.ViewGroup) me.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, slides.getAdapter().getCount());
        slides.getChildAt(0).performClick();   // 邀请好友赚金币
        awaitStarted(InviteActivity.class);
    }

    /** The app restarted on the Me tab with nobody logged in: the album row leads to login, as the header does. */
    @Test
    public void albumRowLeadsToLoginWhenNobodyIsLoggedIn() {
        // Clearing MainUser before building MainActivity directly gives a start with nobody logged
        // in.
        SystemConfig.MainUser = null;
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("未登录，点击登录", text(me, R.id.tvname));
        tap(me, R.id.view_ablum);
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void turnAcceptingVideoCallsOffIsKeptByTheServer() {
        View me = openMe("13800000001");
        ToggleButton toggle = (ToggleButton) me.findViewById(R.id.tb_accpet_hold);
        // The toggle starts checked for this user, so one tap turns it off.
        assertTrue(toggle.isChecked());
        tap(me, R.id.tb_accpet_hold);
        await("saved", () -> "保存成功".equals(toast()));
        assertEquals("视频接听已关闭", text(me, R.id.tv_switch_infp));
        // relogin gets the user afresh from the server, so these checks see what was stored.
        User u = relogin("13800000001", "123456");
        assertEquals("I", u.getEnableVideo());
    }

    @Test
    public void setMyVideoPriceFromThePicker() {
        View me = openMe("13800000002");
        // Tapping the title opens the price picker; the first column is set to 50 and then
        // confirmed.
        tap(me, R.id.tv_accpet_title);
        pick(0, "50");
        confirmPicker();
        await("saved", () -> "保存成功".equals(toast()));
        assertEquals("50金币/分钟", text(me, R.id.tv_video_price));
        User u = relogin("13800000002", "123456");
        assertEquals(50, u.getVideoPrice());
    }

    @Test
    public void setMyVoicePriceFromThePicker() {
        View me = openMe("13800000002");
        tap(me, R.id.tv_msg_charge_title);
        pick(0, "100");
        confirmPicker();
        await("saved", () -> "保存成功".equals(toast()));
        assertEquals("100金币/分钟", text(me, R.id.tv_voice_price));
        User u = relogin("13800000002", "123456");
        assertEquals(100, u.getVoicePrice());
    }

    /** An unverified girl can neither accept video calls nor set prices; nothing is sent. */
    @Test
    public void unverifiedGirlCannotTurnOnVideoOrSetPrices() throws Exception {
        registerGirl("13900000010");
        View me = openMe("13900000010");
        tap(me, R.id.tb_accpet_hold);
        tap(me, R.id.tb_accpet_hold);   // off, then on again
        // Only the second tap, which turns answering back on, is refused with this toast, and the
        // toggle stays off.
        assertEquals("未认证主播之前无法开启接受视频", toast());
        assertFalse(((ToggleButton) me.findViewById(R.id.tb_accpet_hold)).isChecked());
        tap(me, R.id.tv_accpet_title);
        assertEquals("未认证主播之前无法进行此操作", toast());
        // The server still holds the values the account started with, enable flag "A" and video
        // price 20, showing no change was sent.
        User u = relogin("13900000010", "123456");
        assertEquals("A", u.getEnableVideo());
        assertEquals(20, u.getVideoPrice());
    }
}
