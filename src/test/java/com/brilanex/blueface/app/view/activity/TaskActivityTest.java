/*
 * Tests the daily-task screen opened from the Me tab. open() logs in, shows the Me tab, taps the
 * task entry and waits for the loading dialog to close so the task states from the server are on
 * screen. Tests then check the taken state of the sign-in task, the letter and point rewards, and
 * the share and link tasks, which end in toasts or started screens because no WeChat or QQ client
 * is present.
 */
package com.brilanex.blueface.app.view.activity;

import android.view.View;
import android.widget.GridView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.view.fragment.Fragment_Me;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 14, T1-T5: daily tasks, opened from the Me tab. */
public class TaskActivityTest extends AreaTestBase {

    private static TaskActivity open(String phone) {
        // tab() logs in as phone and shows the Me fragment; view_task opens the task screen.
        tap(tab(phone, R.id.re_profile, Fragment_Me.class), R.id.view_task);
        TaskActivity t = awaitStarted(TaskActivity.class);
        await("tasks", () -> !t.getLoadingDialog().isShowing());
        return t;
    }

    /** T1: a task done today (signed in on another device) shows as taken. */
    @Test
    public void myTasksShowWhatIsDoneToday() {
        // Marks task 0 done for this account through the server before opening, so the screen must
        // show it as taken; task 0 is the one on btn_get3.
        as("13800000004", "DAILY_TASK_COMPLETE", "taskId", "0");
        TaskActivity t = open("13800000004");
        assertEquals("已领取", text(t, R.id.btn_get3));
        assertFalse(t.findViewById(R.id.btn_get3).isEnabled());
        assertEquals("领取", text(t, R.id.btn_get4));
        // The letter count on screen must match the logged-in user's count.
        assertEquals("剩余私信：" + SystemConfig.MainUser.getPrivateLetterNum() + "条", text(t, R.id.tv_txt1));
    }

    /** T2: signing in adds a letter and points (the points come with the socket push); a second try is refused. */
    @Test
    public void dailySignInOnceADay() {
        TaskActivity t = open("13800000003");
        // Counts are read before signing in to compare the rewards against.
        int letters = SystemConfig.MainUser.getPrivateLetterNum(), points = SystemConfig.MainUser.getPoint();
        click(t, R.id.btn_get3);
        await("signed", () -> "领取成功".equals(toast()));
        assertEquals("已领取", text(t, R.id.btn_get3));
        // The letter is added at once from the reply.
        assertEquals("剩余私信：" + (letters + 1) + "条", text(t, R.id.tv_txt1));
        // Points arrive later through the socket push, 10 for a sign-in.
        await("points pushed", () -> SystemConfig.MainUser.getPoint() == points + 10);
        click(t, R.id.btn_get3);
        // A second tap the same day is refused by the server.
        await("refused", () -> "提示：今天已经完成过了".equals(toast()));
    }

    /** T3: sharing to WeChat Moments ends where WeChat is missing. */
    @Test
    public void shareToMomentsNeedsWeChat() {
        TaskActivity t = open("13800000004");
        click(t, R.id.btn_get4);
        // Without a WeChat client the share stops at once with a toast.
        assertEquals("您还未安装微信客户端", toast());
    }

    /** T4: sharing to QQ Zone offers that one channel and ends where the QQ client is missing. */
    @Test
    public void shareToQZoneNeedsQQ() {
        TaskActivity t = open("13800000004");
        click(t, R.id.btn_get5);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_share);
        // The share dialog offers QQ Zone as its only entry.
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("QQ空间", text(item, R.id.tv_name));
        grid.performItemClick(item, 0, 0);
        // The failure toast arrives asynchronously and must name QQ; the toast text doubles as the
        // assertion message.
        await("QQ error", () -> toast() != null && toast().startsWith("分享失败"));
        assertTrue(toast(), toast().contains("QQ"));
    }

    /** T5: the other task links lead to paying and inviting. */
    @Test
    public void taskLinksOpenPayAndInvite() {
        TaskActivity t = open("13800000004");
        click(t, R.id.btn_get1);
        // Each of these links only starts another screen, which is all that is checked.
        startedIntent(PayActivity.class);
        click(t, R.id.btn_get2);
        startedIntent(InviteActivity.class);
    }
}
