/*
 * Covers the remaining profile-side screens: the settings switches and logging out, sending
 * feedback, reporting a user with its input checks, the visitor list, guarding someone with a
 * gift, and the permissions the main screen asks for at start. The tests reach each screen from
 * the Me tab or from a loaded profile, drive it with taps and typing, and then check toasts, list
 * rows, stored flags and started intents. The helpers come from the base classes.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.SoundPlayUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.fragment.Fragment_Me;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, O1-O5 and O7: settings, feedback, reporting, visitors, guards, permissions. */
public class OtherJobsTest extends AreaTestBase {

    /** Logs in as `phone` and opens `girl`'s profile (one photo: more would auto-play and flood Robolectric's looper). */
    private static UserInfoActivity profile(String phone, String girl) {
        // Every test that uses this helper logs in first, so the profile request carries that
        // user's session.
        login(phone, "123456");
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", girl)).setup().get();
        // img_more only becomes shown once the profile reply has filled the screen, so it serves
        // as the signal that the profile has loaded.
        await("profile", () -> user.findViewById(R.id.img_more).isShown());
        return user;
    }

    /** O1: sound and vibration switches are kept for the call screens; logging out returns to the login screen. */
    @Test
    public void settingsSwitchesAndLogOut() {
        tap(tab("13800000004", R.id.re_profile, Fragment_Me.class), R.id.view_setting);
        SettingActivity set = awaitStarted(SettingActivity.class);
        // Sound starts switched on, so one click on each toggle turns sound and vibration off.
        assertTrue(((ToggleButton) set.findViewById(R.id.tb_sound)).isChecked());
        click(set, R.id.tb_sound);
        click(set, R.id.tb_shake);
        // The switches are read back from SoundPlayUtils' static flags, which is where the call
        // screens take them from.
        assertFalse(SoundPlayUtils.isIsPlaySound());
        assertFalse(SoundPlayUtils.isIsShake());
        click(set, R.id.btn_logout);
        // Logging out has to be confirmed in a dialog before anything happens.
        confirm(set);
        startedIntent(LoginActivity.class);
        // The LoginState preference is cleared, so the next start does not log in again on its
        // own.
        assertFalse(Utils.getBooleanValue(set, "LoginState"));
        // The socket closes asynchronously, so this waits instead of asserting at once.
        await("socket closed", () -> !WebSocketService.isConnected);
    }

    /** O2: feedback is sent and listed under mine; an empty one is refused. */
    @Test
    public void sendFeedbackAndSeeIt() {
        tap(tab("13800000004", R.id.re_profile, Fragment_Me.class), R.id.view_feedback);
        FeedbackActivity fb = awaitStarted(FeedbackActivity.class);
        // An empty text is refused before anything is sent; the toast wording covers both empty
        // and too long.
        click(fb, R.id.btn_submit);
        assertEquals("反馈内容为空或太长", toast());
        type(fb, R.id.et_info, "视频有时会卡");
        click(fb, R.id.btn_submit);
        await("sent", () -> "感谢您的反馈".equals(toast()));
        ListView lv = list(fb.getWindow().getDecorView(), R.id.list_view);
        // Only the one feedback just sent is expected, so the account starts with none.
        await("listed", () -> rows(lv) == 1);
        assertEquals("视频有时会卡", text(row(lv, 0), android.R.id.text1));
    }

    /** O3: reporting from a profile; without a reason, with only spaces or with emoji nothing is sent. */
    @Test
    public void reportAUser() {
        UserInfoActivity user = profile("13800000003", userId("13800000002"));
        click(user, R.id.img_more);
        tap(popup(), R.id.layout_comlaint);
        InformActivity inform = awaitStarted(InformActivity.class);
        // The button stays enabled with spaces only; the checks run on submit in this order:
        // report type, then description, then emoji. Spaces count as an empty description.
        type(inform, R.id.et_info, "   ");
        assertTrue(inform.findViewById(R.id.btn_submit).isEnabled());
        click(inform, R.id.btn_submit);
        assertEquals("你还未选择举报类型", toast());
        ((ViewGroup) inform.findViewById(R.id.id_flowlayout)).getChildAt(3).performClick();   // 骚扰信息
        // Picking the fourth tag in the flow layout satisfies the type check, so the space-only
        // description is refused next.
        click(inform, R.id.btn_submit);
        assertEquals("输入的描述信息为空或太长", toast());
        // The two escapes form one surrogate pair, a single emoji outside the basic plane, which
        // the emoji check rejects.
        type(inform, R.id.et_info, "骚扰\uD83D\uDE00");
        click(inform, R.id.btn_submit);
        assertEquals("输入的描述信息不支持表情或特殊符号", toast());
        type(inform, R.id.et_info, "一直发骚扰信息");
        // tb_accpet_hold is toggled before the final submit, together with the valid description.
        click(inform, R.id.tb_accpet_hold);
        click(inform, R.id.btn_submit);
        await("reported", () -> "已收到您的举报信息".equals(toast()));
        assertTrue(inform.isFinishing());
    }

    /** O4: who viewed me, from the Me tab; the unread count is cleared. */
    @Test
    public void whoViewedMe() {
        // User 13800000003 first opens the profile of 13800000001, which records a visit that
        // 13800000001 then sees as a visitor.
        as("13800000003", "FIND_USER_BY_ID", "userId", userId("13800000001"));
        tap(tab("13800000001", R.id.re_profile, Fragment_Me.class), R.id.view_visitor);
        VisitorActivity v = awaitStarted(VisitorActivity.class);
        ListView lv = list(v.getWindow().getDecorView(), R.id.pull_refresh_list);
        await("visitors", () -> rows(lv) == 1);
        assertEquals("阿强", text(row(lv, 0), R.id.tv_name));
        // Opening the list resets the unread visitor count held on the logged-in user.
        await("unread cleared", () -> SystemConfig.MainUser.getUnreadVisitor() == 0);
        tapRow(lv, 0);
        startedIntent(UserInfoActivity.class);
    }

    /** O5: someone's guards, from their profile; guarding her with the gift makes me her guard. */
    @Test
    public void guardSomeone() {
        UserInfoActivity user = profile("13800000003", userId("13800000002"));
        click(user, R.id.rl_watch);
        WatchActivity w = awaitStarted(WatchActivity.class);
        // The screen is waited on until the count text shows that nobody guards her yet.
        await("none yet", () -> "还没有人关注".equals(text(w, R.id.tv_number)));
        click(w, R.id.btn_watch);
        confirm(w);
        await("given", () -> "赠送成功".equals(toast()));
        ((PullToRefreshListView) w.findViewById(R.id.pull_refresh_list)).setRefreshing();
        // Refreshing by hand reloads the list, so the new guard appears and the count becomes one.
        await("guards", () -> "共1人关注".equals(text(w, R.id.tv_number)));
        assertEquals("阿强", text(row(list(w.getWindow().getDecorView(), R.id.pull_refresh_list), 0), R.id.tv_name));
    }

    /** O7: the main screen asks for location, storage and phone state on start. */
    @Test
    public void mainScreenAsksForPermissions() {
        MainActivity main = start("13800000004");
        // containsAll tolerates any extra permissions, as long as these three are in the last
        // request.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)));
    }
}
