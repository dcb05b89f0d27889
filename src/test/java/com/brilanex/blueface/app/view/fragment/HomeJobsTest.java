/*
 * Robolectric tests of the Home tab's five user grids, each reached through a tab title and read
 * once its first load has answered. tab clicks the title at the given index in the strip, takes
 * that page's fragment from the pager adapter, and waits until the status text is hidden or no
 * longer shows the loading message. names draws every adapter position and joins the tv_age texts
 * with spaces, so a grid can be compared with an expected string. Further tests cover opening a
 * profile from a card, filtering the nearby tab by city, pinning a girl's card, and the
 * end-of-list toast on pulling up.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.google.gson.JsonObject;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.MainActivityTest;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.brilanex.blueface.app.view.activity.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeJobsTest extends AppTestBase {

    /** Taps the Home tab with this title index (推荐 活跃 新人 附近 好友) and returns its grid once loaded. */
    private static GridView tab(MainActivity main, int index) {
        // The strip's first child is the row holding one view per title, in title order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        TextView state = page.findViewById(R.id.tv_nocontent);
        // Waiting on the status text avoids reading a grid that is still empty only because its
        // load has not answered.
        await("tab " + index, () -> !state.isShown() || !state.getText().toString().equals("正在加载信息"));
        return grid;
    }

    private static String names(GridView grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each position is drawn afresh with a null convertView instead of reading on-screen
            // children, so positions outside the visible area are counted too.
            b.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_age)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    /** H1 */
    @Test
    public void eachHomeTabShowsItsCards() {
        // A friend request to u1003 is sent beforehand so the friends tab has an entry.
        new Peer("13800000001").send("FRIEND", "APPLICATION", "targetId", "u1003");
        MainActivity main = MainActivityTest.loginToMain("13800000003");
        assertEquals(2, tab(main, 0).getAdapter().getCount());
        assertEquals(2, tab(main, 1).getAdapter().getCount());
        assertEquals("小美", names(tab(main, 3)));        // my own city 广东省.深圳市
        assertEquals("小美", names(tab(main, 4)));        // my friends
    }

    /** H2 */
    @Test
    public void tappingACardOpensThatUsersProfile() {
        MainActivity main = MainActivityTest.loginToMain("13800000004");
        GridView grid = tab(main, 1);
        // The second visible card is clicked at position 1; the profile intent must carry that
        // card's user id.
        View card = grid.getChildAt(1);
        grid.performItemClick(card, 1, 1);
        Intent profile = MainActivityTest.awaitIntent(UserInfoActivity.class);
        assertEquals("u1002", profile.getStringExtra("userId"));
    }

    /** H3 */
    @Test
    public void pickingACityFiltersTheNearbyTab() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();    // the app's start reads the city list
        // The city list has to be loaded before the picker can offer choices.
        await("city list", () -> !CityUtil.getSP().getItemLv1().isEmpty());
        MainActivity main = MainActivityTest.loginToMain("13800000003");
        GridView grid = tab(main, 3);
        assertEquals("小美", names(grid));
        click(main, R.id.iv_right);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // OK is pressed with the picker's default selection, which must change the nearby grid's
        // single entry.
        pressButton(picker.getWindow().getDecorView(), main.getString(android.R.string.ok));
        await("晓晓", () -> "晓晓".equals(names(grid)));
    }

    /** H4 */
    @Test
    public void aGirlPinsHerCardToTheTop() {
        MainActivity main = MainActivityTest.loginToMain("13800000002");
        tab(main, 1);
        Button top = main.findViewById(R.id.btn_top);
        assertTrue(top.isShown());
        assertEquals("置顶", top.getText().toString());
        click(main, R.id.btn_top);
        await("pinned", () -> "置顶成功".equals(toast()));
        // After pinning, the button is disabled and shows a countdown in mm:ss form, such as
        // "59:59".
        await("countdown", () -> !top.isEnabled() && top.getText().toString().matches("\\d\\d:\\d\\d"));
        // Another account's recommend list, fetched over HTTP, must put the pinned user first.
        JsonObject recommend = new Peer("13800000004").http("FIND_USER_RECOMMEND", "pageNum", "1", "pageSize", "18");
        assertEquals("u1002", recommend.getAsJsonArray("userList").get(0).getAsJsonObject().get("userId").getAsString());
    }

    /**
     * Searches the view tree depth first and clicks every Button whose text equals the given text,
     * so more than one match would be clicked.
     */
    private static void pressButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            v.performClick();
            idle();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pressButton(((ViewGroup) v).getChildAt(i), text);
        }
    }

    @Test
    public void anUnverifiedGirlIsSentToVerificationInsteadOfPinning() {
        Peer.register("13900000009", "sex", "W", "nickName", "新来的", "city", "北京市.北京市");
        MainActivity main = MainActivityTest.loginToMain("13900000009");
        tab(main, 1);
        click(main, R.id.btn_top);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pin attempt shows a JumpActivityDialog instead.
        assertTrue(dialog instanceof JumpActivityDialog && dialog.isShowing());
    }

    @Test
    public void pullingUpAtTheLastCardSaysThereAreNoMore() {
        MainActivity main = MainActivityTest.loginToMain("13800000004");
        GridView grid = tab(main, 0);
        View pull = (View) grid.getParent();
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 pixels above the bottom centre and moves up in 50-pixel steps to 400,
        // a pull-up from the end of the grid.
        int x = pull.getWidth() / 2, y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 50; dy <= 400; dy += 50) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
        await("the end", () -> "别拉了，已经到底了".equals(toast()));
        // The count staying at 2 shows the pull added no further page.
        assertEquals(2, grid.getAdapter().getCount());
    }
}
