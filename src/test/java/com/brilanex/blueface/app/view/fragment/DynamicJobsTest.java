/*
 * Runs the Dynamic tab's jobs from the main screen against the test server's seeded posts, finding
 * rows by their text. The jobs are browsing, the post detail, comments, likes, calls, the guard
 * gift, friend requests, and deleting and publishing posts. Helpers find the tab fragment and its
 * pages through the fragment managers, wait for rows to appear and drain started intents. A direct
 * request sent as the logged-in user (ask) checks what the server stored. Tests that publish
 * either keep the new post for their own checks or delete it so the seeded lists stay as the other
 * tests expect.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.activity.AlbumContentActivity;
import com.brilanex.blueface.app.view.activity.GiftActivity;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.view.activity.ShareActivity;
import com.brilanex.blueface.app.view.activity.VerifyActivity;
import com.brilanex.blueface.app.view.page.ListViewPage;
import com.brilanex.blueface.app.widght.SendGiftDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D9 of the Dynamic tab, as a user runs them from the main screen. */
public class DynamicJobsTest extends AppTestBase {
    /**
     * Rows are found by comparing exact text, so these strings must match the seeded posts
     * character for character.
     */
    private static final String MEI = "今天天气真好，出去走走~";   // 小美 (u1001, 深圳), one photo
    private static final String XIAO = "新做的蛋糕，好吃！";        // 晓晓 (u1002, 北京), two photos

    /**
     * Logs in, waits for the main screen and then switches to the Dynamic tab, in that order,
     * since the tab is on the main screen.
     */
    private static MainActivity dynamicTab(String phone) {
        login(phone, "123456");
        MainActivity main = awaitStarted(MainActivity.class);
        click(main, R.id.re_dynamic);
        return main;
    }

    /**
     * Searches the main screen's fragments for the Dynamic tab and fails the test if it is not
     * attached.
     */
    private static Fragment_Dynamic dynamic(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Fragment_Dynamic) return (Fragment_Dynamic) f;
        throw new AssertionError("no Dynamic tab");
    }

    /** Taps tab strip entry i (0 最新, 1 附近, 2 好友) and returns that page's list. */
    private static ListView page(MainActivity main, int sort) {
        // The strip's first child holds one view per tab, so its child number sort is the tab with
        // that index.
        View strip = dynamic(main).getView().findViewById(R.id.tabs);
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(sort).performClick();
        idle();
        // A child page is matched by its "AlbumSort" argument, and the ListView inside its
        // pull-to-refresh wrapper is returned. The test fails if the tap created no such page.
        for (Fragment p : dynamic(main).getChildFragmentManager().getFragments())
            if (p.getArguments().getInt("AlbumSort") == sort)
                return ((PullToRefreshListView) p.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        throw new AssertionError("no page " + sort);
    }

    /** The shown row of the post with this text. */
    private static View row(ListView lv, String msg) {
        final View[] found = new View[1];
        // The assignment inside the condition keeps the row that made the wait succeed.
        await("row " + msg, () -> (found[0] = findRow(lv, msg)) != null);
        return found[0];
    }

    private static View findRow(ListView lv, String msg) {
        // Only rows currently laid out are checked, so a post scrolled out of view is not found
        // and null is returned.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(R.id.tv_msg);
            if (t != null && msg.contentEquals(t.getText())) return lv.getChildAt(i);
        }
        return null;
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Intents are consumed while searching, so any that come before the match are gone afterwards.
     * If none matches, the test fails.
     */
    private static <T extends Activity> Intent started(Class<T> cls) {
        Intent i;
        while ((i = nextIntent()) != null) if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** The server's reply to one request sent as the logged-in user. */
    private static JSONObject ask(HttpAction action, RequestParams params) {
        // A failure reply throws inside the callback, and a success fills the array the wait
        // watches.
        final JSONObject[] reply = new JSONObject[1];
        new NetClient(RuntimeEnvironment.getApplication()).post(action, params, new HttpResponseCallback() {
            @Override public void onResponseSuccess(JSONObject data) { reply[0] = data; }
            @Override public void onResponseFailure(String errorCode, String info) { throw new AssertionError(info); }
        });
        await(action.name(), () -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void browseLatestNearbyAndFriends() {
        MainActivity main = dynamicTab("13800000004");   // 小明, 北京, no friends
        ListView latest = page(main, 0);
        View r = row(latest, XIAO);
        row(latest, MEI);
        // A two-photo post shows its second photo slot and hides the third.
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_photo2).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.iv_photo3).getVisibility());

        ListView near = page(main, 1);
        row(near, XIAO);
        // The other seeded post must not appear on the nearby page.
        assertNull(findRow(near, MEI));

        ListView friends = page(main, 2);
        // The empty-state label is searched from two parents above the list, that is, from above
        // the pull-to-refresh wrapper.
        TextView empty = ((View) friends.getParent().getParent()).findViewById(R.id.tv_nocontent);   // "正在加载信息" until the reply
        await("friends page loaded", () -> "暂无内容".contentEquals(empty.getText()));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(1, friends.getAdapter().getCount());   // the header row only
    }

    @Test
    public void openAPostsDetail() {
        MainActivity main = dynamicTab("13800000003");
        ListView lv = page(main, 0);
        View r = row(lv, XIAO);
        // The click is made with the row's adapter position and an id of 0.
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        AlbumContentActivity detail = awaitStarted(AlbumContentActivity.class);
        await("detail", () -> XIAO.contentEquals(((TextView) detail.findViewById(R.id.tv_msg)).getText()));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_photos)).getChildCount());

        click(detail, R.id.txt_gift);
        Intent gift = started(GiftActivity.class);
        // The gift screen must get channel "1" and the post id that the detail screen itself
        // received, along with the poster's user id.
        assertEquals("1", gift.getStringExtra("GiftChannel"));
        assertEquals(detail.getIntent().getStringExtra("friendCircleId"), gift.getStringExtra("friendCircleId"));
        assertEquals("u1002", gift.getStringExtra("userId"));
    }

    /** Comment on a post, then delete the comment (long press), in the post's detail. */
    @Test
    public void commentOnAPostAndDeleteTheComment() {
        MainActivity main = dynamicTab("13800000003");
        ListView lv = page(main, 0);
        View r = row(lv, MEI);
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        AlbumContentActivity detail = awaitStarted(AlbumContentActivity.class);
        // The comment tab's label carries the comment count, so the waits below follow it.
        TextView tab = detail.findViewById(R.id.rb_comment);
        await("detail", () -> "评论 0".contentEquals(tab.getText()));

        type(detail, R.id.et_comment, "真好看");
        click(detail, R.id.btn_send);
        await("comment shown", () -> "评论 1".contentEquals(tab.getText()));
        ListView comments = null;
        // The comment page is the ListViewPage whose "pager_num" is PAGE_COMMENT. The result is
        // copied into list because the lambda in row() needs an effectively final variable.
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof ListViewPage && f.getArguments().getInt("pager_num") == ListViewPage.PAGE_COMMENT)
                comments = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListView list = comments;
        View c = row(list, "真好看");

        int pos = list.getPositionForView(c);
        // The long-click listener is called directly with the row's position and item id, and the
        // dialog's positive button then confirms the deletion.
        AdapterView.OnItemLongClickListener press = list.getOnItemLongClickListener();
        press.onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("comment deleted", () -> "评论 0".contentEquals(tab.getText()));
    }

    @Test
    public void likeAndUnlikeAPostInItsDetail() {
        MainActivity main = dynamicTab("13800000003");
        ListView lv = page(main, 0);
        View r = row(lv, MEI);
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        AlbumContentActivity detail = awaitStarted(AlbumContentActivity.class);
        TextView praise = detail.findViewById(R.id.txt_praise);
        TextView tab = detail.findViewById(R.id.rb_praise);
        await("detail", () -> "赞 0".contentEquals(tab.getText()));

        click(detail, R.id.txt_praise);
        // Both the like button and the tab label must show the new count before the test goes on.
        await("liked", () -> "赞 1".contentEquals(praise.getText()) && "赞 1".contentEquals(tab.getText()));
        // This check runs only on a like page that is already attached.
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof ListViewPage && f.getArguments().getInt("pager_num") == ListViewPage.PAGE_PRAISE)
                assertEquals(View.GONE, f.getView().findViewById(R.id.tv_nocontent).getVisibility());   // no comment, one like
        click(detail, R.id.txt_praise);
        await("unliked", () -> "赞 0".contentEquals(praise.getText()) && "赞 0".contentEquals(tab.getText()));
    }

    @Test
    public void videoCallThePoster() {
        MainActivity main = dynamicTab("13800000003");   // a man with coins
        tap(row(page(main, 0), MEI), R.id.txt_support);
        Intent call = started(VideoChatViewActivity.class);
        assertEquals("u1001", call.getStringExtra("userId"));
        assertEquals("小美", call.getStringExtra("nickName"));
        // The call screen gets the poster's id, nickname and price as string extras.
        assertEquals("0", call.getStringExtra("callPrice"));
    }

    /** A girl cannot call; a man with under 100 coins is sent to pay. */
    @Test
    public void videoCallChecks() {
        MainActivity main = dynamicTab("13800000001");
        tap(row(page(main, 0), XIAO), R.id.txt_support);
        assertEquals("女生无法发起视频通话~请邀请男生发起视频", toast());
        // findStarted returns null instead of failing, so this checks that no call screen was
        // started.
        assertNull(findStarted(VideoChatViewActivity.class));

        main = dynamicTab("13800000004");
        tap(row(page(main, 0), XIAO), R.id.txt_support);
        // A man with too few coins gets a dialog, and its jump button opens the pay screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_jump).performClick();
        started(PayActivity.class);
    }

    private static Intent findStarted(Class<?> cls) {
        Intent i;
        while ((i = nextIntent()) != null) if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    @Test
    public void becomeThePostersGuard() {
        MainActivity main = dynamicTab("13800000003");
        // The balance is read before the gift so the deduction can be checked afterwards.
        int before = SystemConfig.MainUser.getBuyCoin().intValue();
        tap(row(page(main, 0), MEI), R.id.txt_watch);
        SendGiftDialog ask = awaitStarted(SendGiftDialog.class);
        click(ask, R.id.btn_ok);
        // The dialog must finish with RESULT_OK, and that result is then delivered to the main
        // screen by hand with the dialog's own intent.
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        shadowOf(main).receiveResult(ask.getIntent(), Activity.RESULT_OK, null);
        await("gift sent", () -> "赠送成功".equals(toast()));
        // The balance must drop by exactly 521 coins after the gift.
        assertEquals(before - 521, SystemConfig.MainUser.getBuyCoin().intValue());
    }

    /** Without coins the server refuses the guard gift and its reason is shown. */
    @Test
    public void guardGiftWithoutCoinsShowsTheServersReason() {
        MainActivity main = dynamicTab("13800000004");
        tap(row(page(main, 0), MEI), R.id.txt_watch);
        SendGiftDialog ask = awaitStarted(SendGiftDialog.class);
        click(ask, R.id.btn_ok);
        shadowOf(main).receiveResult(ask.getIntent(), Activity.RESULT_OK, null);
        await("refused", () -> "提示：金币不足，请充值".equals(toast()));
        // After the refusal, the loading dialog must not be left showing.
        assertFalse(main.getLoadingDialog().isShowing());
    }

    @Test
    public void addThePosterAsAFriend() {
        MainActivity main = dynamicTab("13800000003");
        View r = row(page(main, 0), MEI);
        tap(r, R.id.txt_add_friend);
        // The row is looked up again after the tap. The button must then be either hidden, or
        // showing the applied label and disabled.
        TextView add = row(page(main, 0), MEI).findViewById(R.id.txt_add_friend);
        assertTrue(add.getVisibility() != View.VISIBLE || "已申请".contentEquals(add.getText()) && !add.isEnabled());
        ListView friends = page(main, 2);
        row(friends, MEI);   // the server made them friends
    }

    @Test
    public void deleteMyPost() {
        login("13800000001", "123456");
        RequestParams p = new RequestParams();
        p.put("msg", "这条要删掉");
        // The post is created through a direct request, so the list holds one post owned by this
        // user.
        ask(HttpAction.AddFriendCircle, p);
        MainActivity main = awaitStarted(MainActivity.class);
        click(main, R.id.re_dynamic);
        ListView lv = page(main, 0);
        View mine = row(lv, "这条要删掉");
        // The delete button is hidden on another user's post.
        assertEquals(View.GONE, row(lv, XIAO).findViewById(R.id.txt_delete).getVisibility());
        tap(mine, R.id.txt_delete);
        await("removed", () -> findRow(lv, "这条要删掉") == null);
        // The server's own listing must no longer contain the deleted text.
        assertFalse(ask(HttpAction.LookFriendCircle, new RequestParams()).toString().contains("这条要删掉"));
    }

    /** Writes a small real image, as a gallery holds. */
    static String image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 60 by 40 bitmap filled with one colour is saved as a PNG, where the quality value of
        // 100 has no effect. The absolute path is returned, in the same form a picker hands back.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f.getAbsolutePath();
    }

    /** The device has a network fix at 22.54, 114.06. */
    private static void placeHere() {
        // Location permissions are granted, the network provider is enabled and its last known
        // location is set, so a screen asking for a network fix gets these coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Three photos picked, one removed with a long press: two are posted. */
    @Test
    public void publishAPostWithTwoPhotosAndTheLocation() throws Exception {
        placeHere();
        MainActivity main = dynamicTab("13800000001");
        page(main, 0);
        tap(dynamic(main).getView(), R.id.txt_right);
        ShareActivity share = awaitStarted(ShareActivity.class);
        TextView where = share.findViewById(R.id.txt_location);
        // The wait lasts until the location label leaves its starting text, whatever the outcome
        // of the fix.
        await("location fix", () -> !share.getString(R.string.tip_location_start).contentEquals(where.getText()));

        GridView grid = share.findViewById(R.id.grid_img);
        // A single child means the grid holds only the add cell.
        await("grid", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();   // the add cell opens the picker
        ArrayList<String> picked = new ArrayList<>();
        picked.add(image("a.png"));
        picked.add(image("b.png"));
        picked.add(image("c.png"));
        // The next started activity is the picker, and its intent is used to return three paths
        // under KEY_SELECTED_PHOTOS.
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        // Three photos plus the add cell make 4 children; one removed by long press leaves 3,
        // which is two photos and the add cell.
        await("three photos compressed", () -> grid.getChildCount() == 4);
        grid.getChildAt(0).performLongClick();
        await("one removed", () -> grid.getChildCount() == 3);

        type(share, R.id.et_usertel, "周末去海边");
        click(share, R.id.txt_right);
        await("published", share::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        shadowOf(main).receiveResult(share.getIntent(), Activity.RESULT_OK, null);

        View r = row(page(main, 0), "周末去海边");
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_photo2).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.iv_photo3).getVisibility());
        // Asking for this user's posts with pageSize 1 returns the newest post, the one just
        // published.
        JSONObject post = ask(HttpAction.LookFriendCircle, new RequestParams("userId", "u1001", "pageSize", 1))
                .getJSONArray("friendCircleList").getJSONObject(0);
        assertEquals("周末去海边", post.getString("msg"));
        assertEquals(2, post.getJSONArray("photoList").length());
        // The coordinates are compared with a tolerance of 0.02 degrees.
        assertEquals(22.54, post.getDouble("latitude"), 0.02);
        assertEquals(114.06, post.getDouble("longitude"), 0.02);
    }

    /** A failed fix says so; switched off, a tap on the label gets none; no place is posted. */
    @Test
    public void publishWithoutALocation() throws Exception {
        MainActivity main = dynamicTab("13800000001");
        page(main, 0);
        tap(dynamic(main).getView(), R.id.txt_right);
        ShareActivity share = awaitStarted(ShareActivity.class);
        TextView where = share.findViewById(R.id.txt_location);
        // With no fix set up, the label settles on the error text.
        await("no fix", () -> !share.getString(R.string.tip_location_start).contentEquals(where.getText()));
        assertEquals(share.getString(R.string.tip_location_error), where.getText().toString());

        // The fix is made available only after the switch is off. The 500 ms sleep and the idle
        // give any fix time to arrive, and the label must still show the closed text.
        click(share, R.id.tb_location_off);
        placeHere();
        click(share, R.id.txt_location);
        Thread.sleep(500);
        idle();
        assertEquals(share.getString(R.string.tip_location_close), where.getText().toString());
        type(share, R.id.et_usertel, "不带位置");
        click(share, R.id.txt_right);
        await("published", share::isFinishing);
        JSONObject post = ask(HttpAction.LookFriendCircle, new RequestParams("userId", "u1001", "pageSize", 1))
                .getJSONArray("friendCircleList").getJSONObject(0);
        assertEquals("不带位置", post.getString("msg"));
        // A post sent without a place carries no latitude field at all.
        assertFalse(post.has("latitude"));
        ask(HttpAction.DelFriendCircle, new RequestParams("friendCircleId", post.getString("id")));   // the other tests' lists stay as seeded
    }

    /** Empty text and emoji are refused; a girl still to be verified is sent to verification. */
    @Test
    public void publishChecks() {
        MainActivity main = dynamicTab("13800000001");
        View title = dynamic(main).getView();
        // With the state set to "1", publishing shows a dialog that leads to verification. With
        // "2", the share screen opens.
        SystemConfig.MainUser.setIdenState("1");
        tap(title, R.id.txt_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_jump).performClick();
        started(VerifyActivity.class);

        SystemConfig.MainUser.setIdenState("2");
        tap(title, R.id.txt_right);
        ShareActivity share = awaitStarted(ShareActivity.class);
        // Text made only of blanks is refused as empty.
        type(share, R.id.et_usertel, "   ");
        click(share, R.id.txt_right);
        assertEquals("内容为空，或超出限制长度", toast());
        // The character added here is a surrogate pair and is refused as an emoji.
        type(share, R.id.et_usertel, "好开心\uD83D\uDE00");
        click(share, R.id.txt_right);
        assertEquals("内容不支持表情或特殊符号", toast());
        // After both refusals the share screen stays open.
        assertFalse(share.isFinishing());
    }

    @Test
    public void backToHome() {
        MainActivity main = dynamicTab("13800000003");
        // After the back tap, the home fragment must be visible and the Dynamic tab hidden. The
        // loop checks only home fragments that are attached.
        tap(dynamic(main).getView(), R.id.img_back);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Fragment_Home) assertFalse(f.isHidden());
        assertTrue(dynamic(main).isHidden());
    }
}
