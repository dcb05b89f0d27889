/*
 * Tests of FindBoyActivity, opened from the main screen's right icon, which lists boys on two
 * pager pages of pull-to-refresh lists. page() switches the pager to a page and waits until its
 * list has rows. pull() sends a synthetic drag to trigger a reload or a next-page load.
 * Peer.register adds an account on the server after the list has loaded, so only a reload can show
 * it.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.MainActivityTest;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FindBoyActivityTest extends AppTestBase {

    /** The list of FindBoyActivity's page (0 active, 1 near), once loaded. */
    private static ListView page(FindBoyActivity find, int index) {
        ViewPager pager = find.findViewById(R.id.vpager_page);
        // The page change and idle() give the pager time to create and lay out that page's
        // fragment.
        pager.setCurrentItem(index);
        idle();
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until the list has at least one row beyond its headers.
        await("boys", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /** H6 */
    @Test
    public void aGirlFindsBoysAndATapOpensAChat() {
        MainActivity main = MainActivityTest.loginToMain("13800000001");
        click(main, R.id.iv_right);
        FindBoyActivity find = awaitStarted(FindBoyActivity.class);
        ListView active = page(find, 0);
        // Two boys beyond the header rows on the active page.
        assertEquals(2, active.getAdapter().getCount() - active.getHeaderViewsCount());
        View first = active.getChildAt(active.getHeaderViewsCount());
        // The position counts the headers; the id passed is 0.
        active.performItemClick(first, active.getHeaderViewsCount(), 0);
        Intent chat = MainActivityTest.awaitIntent(ChatActivity.class);
        // The chat intent carries the tapped row's user, matched by nickname.
        assertEquals(name(first), ((UserBaseInfo) chat.getSerializableExtra("userData")).getNickName());
        ListView near = page(find, 1);
        assertEquals(1, near.getAdapter().getCount() - near.getHeaderViewsCount());
        assertEquals("阿强", name(near.getChildAt(near.getHeaderViewsCount())));
    }

    /** Drags a finger down (dy > 0, from the top) or up (dy < 0, from the bottom) over the pull view of `list`. */
    private static void pull(ListView list, int dy) {
        // The drag goes to the list's parent view, not to the list itself.
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 10 px below the top edge, an upward one 10 px above the bottom
        // edge; x is the horizontal centre.
        int x = pull.getWidth() / 2, y = dy > 0 ? 10 : pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves 50 ms apart, each going a further dy/8. For dy = 400 from y = 10, the moves
        // reach 60, 110, … up to 410.
        for (int i = 1; i <= 8; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 8, 0));
        // Lifting at 500 ms ends the drag at the full distance dy.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Pulling the boy list down reloads it, pulling it up at its end asks for the next page. */
    @Test
    public void pullingTheBoyListRefreshesItAndPagesOn() {
        MainActivity main = MainActivityTest.loginToMain("13800000001");
        click(main, R.id.iv_right);
        ListView active = page(awaitStarted(FindBoyActivity.class), 0);
        Peer.register("13900000031", "sex", "M", "nickName", "新男生", "city", "北京市.北京市");
        pull(active, 400);
        // The reload should take the list from 2 boys to 3.
        await("new boy", () -> active.getAdapter().getCount() - active.getHeaderViewsCount() == 3);
        pull(active, -400);
        await("the end", () -> "别拉了，已经到底了".equals(toast()));
        // Pulling up past the end loads no more rows.
        assertEquals(3, active.getAdapter().getCount() - active.getHeaderViewsCount());
    }
}
