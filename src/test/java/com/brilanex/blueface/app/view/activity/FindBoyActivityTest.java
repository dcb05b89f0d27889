package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.MainActivityTest;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FindBoyActivityTest extends AppTestBase {

    /** The list of FindBoyActivity's page (0 active, 1 near), once loaded. */
    private static ListView page(FindBoyActivity find, int index) {
        ViewPager pager = find.findViewById(R.id.vpager_page);
        pager.setCurrentItem(index);
        idle();
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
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
        assertEquals(2, active.getAdapter().getCount() - active.getHeaderViewsCount());
        View first = active.getChildAt(active.getHeaderViewsCount());
        active.performItemClick(first, active.getHeaderViewsCount(), 0);
        Intent chat = MainActivityTest.awaitIntent(ChatActivity.class);
        assertEquals(name(first), ((UserBaseInfo) chat.getSerializableExtra("userData")).getNickName());
        ListView near = page(find, 1);
        assertEquals(1, near.getAdapter().getCount() - near.getHeaderViewsCount());
        assertEquals("阿强", name(near.getChildAt(near.getHeaderViewsCount())));
    }
}
