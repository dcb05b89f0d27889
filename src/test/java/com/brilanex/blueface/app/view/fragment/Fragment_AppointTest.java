/*
 * Robolectric tests drive the appointments tab as seeded users and check two things: what the list
 * rows show, and what the server stored, read through direct server calls. open waits until the
 * list has rows or the no-new-data toast has appeared. publish creates an appointment for a user
 * without the UI, and count returns how many appointments a user has on the server. Tests that
 * publish before opening the tab expect the newest entry at row 0. The reload test interleaves a
 * pull-to-refresh with a respond click and checks that the late answer does not mark the row that
 * now sits first.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.activity.AreaTestBase;
import com.brilanex.blueface.app.view.activity.FindBoyActivity;
import com.brilanex.blueface.app.view.activity.InviteActivity;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.view.activity.TaskActivity;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.view.activity.VerifyActivity;
import com.brilanex.blueface.app.view.activity.WebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, AP1-AP6: appointments (the 约会 tab). */
public class Fragment_AppointTest extends AreaTestBase {

    /**
     * The wait accepts either end so an empty list cannot hang it: either rows appear or the
     * no-data toast is shown.
     */
    private static View open(String phone) {
        View tab = tab(phone, R.id.re_appoint, Fragment_Appoint.class);
        await("list loaded", () -> rows(list(tab, R.id.pull_refresh_list)) > 0 || "暂时没有新的数据".equals(toast()));
        return tab;
    }

    /**
     * Anonymity, city limit and long flags are all sent as "0"; the reply's appointment object is
     * returned so callers can read its id.
     */
    private static JsonObject publish(String phone, String price, String isVideo) {
        return as(phone, "CREATE_APPOINTMENT_ORDER", "price", price, "isVideo", isVideo, "isAnonymity", "0", "isLimitCity", "0", "isLong", "0")
                .getAsJsonObject("appointment");
    }

    /**
     * One page of 100 lets a before/after comparison see every appointment of that user, as long
     * as there are fewer than 100.
     */
    private static int count() {
        return as("13800000003", "FIND_APPOINTMENT_ORDER", "pageNum", "1", "pageSize", "100").getAsJsonArray("list").size();
    }

    /** AP1: another user's appointment is listed with its publisher, kind and price. */
    @Test
    public void browseAppointments() {
        // Published before the tab opens, so the first load already holds it at row 0.
        publish("13800000003", "199", "1");
        View tab = open("13800000001");
        View row = row(list(tab, R.id.pull_refresh_list), 0);   // newest first
        assertEquals("阿强", text(row, R.id.txt_name));
        assertEquals("语音约玩", text(row, R.id.tv_type));
        assertEquals("199金币/分钟", text(row, R.id.tv_price));
        // The viewer is not the publisher, so the respond button is shown with its default text.
        assertEquals("响应", text(row, R.id.btn_respond));
    }

    /** AP2: a VIP man with coins publishes a voice appointment from the popup; it is listed as his. */
    @Test
    public void publishAnAppointment() {
        View tab = open("13800000003");
        ListView lv = list(tab, R.id.pull_refresh_list);
        // The count is taken first so the wait can detect exactly one new row rather than any
        // rows.
        int before = rows(lv);
        assertEquals("发约会", text(tab, R.id.txt_right));
        tap(tab, R.id.txt_right);
        View pop = popup();
        tap(pop, R.id.bt_type2);
        ((Spinner) pop.findViewById(R.id.sp_price)).setSelection(1);
        tap(pop, R.id.btn_public);
        await("listed", () -> rows(lv) == before + 1);
        View row = row(lv, 0);
        assertEquals("语音约玩", text(row, R.id.tv_type));
        assertEquals("199金币/分钟", text(row, R.id.tv_price));
        // On the publisher's own row the respond button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_respond).getVisibility());
    }

    /** AP2 checks: a man without coins is sent to pay; a non-VIP cannot publish anonymously (the switch goes back off). */
    @Test
    public void withoutCoinsOrVipPublishingLeadsToPaying() {
        // The server count is read before any UI action; the last assertion shows neither refused
        // path created an appointment.
        int before = count();
        View tab = open("13800000004");
        Activity main = (Activity) tab.getContext();
        tap(tab, R.id.txt_right);
        View pop = popup();
        // For a non-VIP user the tap must leave the switch unchecked and start a confirm screen
        // for result that carries the VIP message.
        tap(pop, R.id.tb_anonymity);
        assertFalse(((ToggleButton) pop.findViewById(R.id.tb_anonymity)).isChecked());
        // peek reads the pending result request without removing it from the shadow's queue.
        assertEquals("该功能需要开通会员", shadowOf(main).peekNextStartedActivityForResult().intent.getStringExtra("msg"));
        confirm(main);
        startedIntent(PayActivity.class);

        // The popup is still at hand after the pay screen was started, so the same popup is used
        // to try publishing without coins.
        tap(pop, R.id.btn_public);
        assertEquals("金币不足，请先充值", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jump).performClick();
        startedIntent(PayActivity.class);
        // An unchanged count shows the publish was refused before anything reached the server.
        assertEquals(before, count());
    }

    /** AP3: a girl responds; the row turns to responded and the publisher sees her among the responders. */
    @Test
    public void respondToAnAppointment() {
        publish("13800000003", "100", "0");
        View tab = open("13800000002");
        ListView lv = list(tab, R.id.pull_refresh_list);
        row(lv, 0).findViewById(R.id.btn_respond).performClick();
        // The respond request is asynchronous, so the test waits for the text change; after it the
        // call button must be visible.
        await("responded", () -> "已响应".equals(text(row(lv, 0), R.id.btn_respond)));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.btn_call).getVisibility());
        // Checked from the publisher's side: the first entry of his newest appointment's
        // responseList carries the responder's nickname.
        JsonObject mine = as("13800000003", "FIND_APPOINTMENT_ORDER", "pageNum", "1", "pageSize", "10").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("晓晓", mine.getAsJsonArray("responseList").get(0).getAsJsonObject().get("nickName").getAsString());
    }

    /** AP3 check: a reload that pushes the appointment off the first page answers before her respond does. */
    @Test
    public void respondWhileTheListReloads() throws Exception {
        // The id is kept so the wait below can find this appointment even after it is no longer
        // first.
        String id = publish("13800000003", "100", "0").get("id").getAsString();
        View tab = open("13800000002");
        ListView lv = list(tab, R.id.pull_refresh_list);
        // Ten newer appointments priced 300 are created so that, once the reload lands, row 0
        // holds one of them instead of the 100 one.
        for (int i = 0; i < 10; i++)                              // 北京 only: the other tests' users in 深圳 don't see them
            as("13800000004", "CREATE_APPOINTMENT_ORDER", "price", "300", "isVideo", "0", "isAnonymity", "0", "isLimitCity", "1", "isLong", "0");
        ((PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list)).setRefreshing();
        idle();                                                   // the reload goes out; its answer waits its turn
        // Spins for up to 5 s while the main looper has nothing queued, which means until the
        // reload's answer has been posted; idle is not called, so that answer stays queued.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        Thread.sleep(500);
        // The queued reload has not run, so row 0 still shows the 100-priced appointment when she
        // responds.
        assertEquals("100金币/分钟", text(row(lv, 0), R.id.tv_price));
        row(lv, 0).findViewById(R.id.btn_respond).performClick();
        // Polls the server until her response shows on the appointment with the saved id. It scans
        // up to 100 of the publisher's appointments because this one is no longer first.
        await("her respond counted", () -> {
            for (JsonElement a : as("13800000003", "FIND_APPOINTMENT_ORDER", "pageNum", "1", "pageSize", "100").getAsJsonArray("list"))
                if (a.getAsJsonObject().get("id").getAsString().equals(id)) return a.getAsJsonObject().getAsJsonArray("responseList").size() == 1;
            return false;
        });
        Thread.sleep(300);
        idle();                                                   // the new page, then the answer to her respond
        // After the queued reload runs, row 0 is a 300 appointment and must still show the
        // unresponded text, so the late respond answer was not applied to whatever now sits at row
        // 0.
        assertEquals("300金币/分钟", text(row(lv, 0), R.id.tv_price));
        assertEquals("响应", text(row(lv, 0), R.id.btn_respond));
    }

    /** AP3 check: a girl not yet verified is sent to verification instead. */
    @Test
    public void unverifiedGirlMustVerifyBeforeResponding() throws Exception {
        publish("13800000003", "100", "0");
        registerGirl("13900000014");
        View tab = open("13900000014");
        row(list(tab, R.id.pull_refresh_list), 0).findViewById(R.id.btn_respond).performClick();
        // Runs the click's queued work so the dialog exists before it is read.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jump).performClick();
        startedIntent(VerifyActivity.class);
        // No responders on the publisher's newest appointment means the refused response never
        // reached the server.
        assertEquals(0, as("13800000003", "FIND_APPOINTMENT_ORDER", "pageNum", "1", "pageSize", "10")
                .getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("responseList").size());
    }

    /** AP5: after responding, the call button leads to the publisher's profile and its call button to the call screen. */
    @Test
    public void callThePublisherOfARespondedAppointment() {
        String id = publish("13800000003", "100", "0").get("id").getAsString();
        // The join is made on the server before the tab opens, so the first load already shows the
        // row as responded, with its call button.
        as("13800000002", "JOIN_APPOINTMENT_ORDER", "orderId", id);
        View tab = open("13800000002");
        row(list(tab, R.id.pull_refresh_list), 0).findViewById(R.id.btn_call).performClick();
        UserInfoActivity user = awaitStarted(UserInfoActivity.class);
        // The profile loads asynchronously; its appoint button being shown is the sign that it has
        // loaded.
        await("profile", () -> user.findViewById(R.id.btn_appoint).isShown());
        click(user, R.id.btn_appoint);
        Intent call = startedIntent(VideoChatViewActivity.class);
        // The call intent carries the appointment id and its price, both as strings.
        assertEquals(id, call.getStringExtra("orderId"));
        assertEquals("100", call.getStringExtra("callPrice"));
    }

    /** AP6: the header links of a girl's tab. */
    @Test
    public void headerLinks() {
        View tab = open("13800000001");
        // For this user the publish link in the header is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.txt_right).getVisibility());
        tap(tab, R.id.img_right);
        startedIntent(FindBoyActivity.class);
        int row = ((View) tab.findViewById(R.id.view_invite).getParent()).getWidth();   // the three links share the row
        // Each link must be a third of the parent's width within one pixel; for example, a
        // 720-pixel row gives 240 each.
        for (int id : new int[]{R.id.view_invite, R.id.view_promise, R.id.view_task}) assertEquals(row / 3.0, tab.findViewById(id).getWidth(), 1);
        tap(tab, R.id.view_invite);
        startedIntent(InviteActivity.class);
        tap(tab, R.id.view_task);
        startedIntent(TaskActivity.class);
        tap(tab, R.id.view_promise);
        assertEquals("活动中心", startedIntent(WebViewActivity.class).getStringExtra("Title"));
        // After back, the tab view is no longer shown.
        tap(tab, R.id.img_back);
        assertFalse(tab.isShown());
    }
}
